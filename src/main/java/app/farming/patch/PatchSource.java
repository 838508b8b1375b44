/*
 * Contract for a source that supplies an ItemGroup as its action.
 */
package app.farming.patch;

public interface PatchSource {

    ItemGroup getAction();
}
