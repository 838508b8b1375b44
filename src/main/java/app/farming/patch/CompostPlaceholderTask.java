package app.farming.patch;

public class CompostPlaceholderTask
{
}
