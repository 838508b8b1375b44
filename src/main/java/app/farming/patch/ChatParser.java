/*
 * parse turns a game message about compost into a CompostType, and apply records per patch that
 * compost was used, with the time and the location of the patch's nearest object, until a null
 * compost clears it. getPending is how other code reads that record.
 */
package app.farming.patch;

import java.time.Instant;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.inject.Inject;
import javax.inject.Singleton;

import net.runelite.api.Client;
import net.runelite.api.TileObject;

// Tracks the compost put on patches, from the game's messages
@Singleton
public class ChatParser {
    // Compost used from a bucket, or cast with the Fertile Soil spell
    private static final Pattern COMPOST_MESSAGE =
            Pattern.compile("(?:You treat the .+ with|The .+ has been treated with) (super|ultra)?compost\\.");

    private final Client client;
    private final Map<FarmingPatch, PendingCompost> pending = new HashMap<>();

    @Inject
    public ChatParser(Client client) {
        this.client = client;
    }

    /**
     * The whole message must match: "You treat the herb patch with supercompost." gives
     * SUPER_COMPOST, a message ending "with compost." gives COMPOST, and anything else gives null.
     */
    public static CompostType parse(String message) {
        Matcher matcher = COMPOST_MESSAGE.matcher(message);
        if (!matcher.matches()) {
            return null;
        }
        if (matcher.group(1) == null) {
            return CompostType.COMPOST;
        }
        return matcher.group(1).equals("super") ? CompostType.SUPER_COMPOST : CompostType.ULTRA_COMPOST;
    }

    public void apply(FarmingPatch patch, CompostType compost) {
        if (patch == null) {
            return;
        }
        if (compost == null) {
            pending.remove(patch);
            return;
        }
        // Held until FarmPatchManager drops it when the crop is harvested or dies; the timeout
        // records when it was held.
        TileObject object = patch.findNearestObject(client);
        // A new entry replaces any earlier one for the same patch; the location is null when no
        // object for the patch is found.
        pending.put(patch, new PendingCompost(Instant.now(), object == null ? null : object.getWorldLocation(), patch));
    }

    public PendingCompost getPending(FarmingPatch patch) {
        return pending.get(patch);
    }
}
