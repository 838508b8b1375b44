/*
 * Immutable value holding an expiry instant, a world location and a farming patch, compared and
 * hashed field by field. equals and hashCode both read through the getters and treat two null
 * fields as equal, so instances behave consistently as map keys or set members. The shared
 * constants array is filled in the static initializer, before any instance can be built, and
 * supplies the boolean results, the hash seed, the multiplier and the null substitute.
 */
package app.farming.patch;

import com.google.common.annotations.VisibleForTesting;

import java.time.Instant;

import net.runelite.api.coords.WorldPoint;

@VisibleForTesting
final class PendingCompost {
    /**
     * Expiry instant, stored as given and possibly null.
     */
    private final Instant timeout;
    private final WorldPoint patchLocation;
    private final FarmingPatch farmingPatch;
    private static int[] constants;

    /**
     * Returns true for the same reference and false for null or any other type, since instanceof
     * fails on null. Otherwise it compares timeout, then location, then patch, and returns false
     * at the first mismatch. A null field matches only another null.
     */
    @Override
    public boolean equals(Object object) {
        if (PendingCompost.isSame(object, this)) {
            return constants[0] != 0;
        }
        if (!(object instanceof PendingCompost)) {
            return constants[1] != 0;
        }
        PendingCompost pendingCompost = (PendingCompost)object;
        Instant instant = this.getTimeout();
        Instant instant2 = pendingCompost.getTimeout();
        if (PendingCompost.isNull(instant)) {
            if (PendingCompost.isNotNull(instant2)) {
                return constants[1] != 0;
            }
        } else if (!instant.equals(instant2)) {
            return constants[1] != 0;
        }
        WorldPoint worldPoint = this.getPatchLocation();
        WorldPoint worldPoint2 = pendingCompost.getPatchLocation();
        if (PendingCompost.isNull(worldPoint)) {
            if (PendingCompost.isNotNull(worldPoint2)) {
                return constants[1] != 0;
            }
        } else if (!worldPoint.equals(worldPoint2)) {
            return constants[1] != 0;
        }
        FarmingPatch farmingPatch = this.getFarmingPatch();
        FarmingPatch farmingPatch2 = pendingCompost.getFarmingPatch();
        if (PendingCompost.isNull(farmingPatch)) {
            if (PendingCompost.isNotNull(farmingPatch2)) {
                return constants[1] != 0;
            }
        } else if (!farmingPatch.equals(farmingPatch2)) {
            return constants[1] != 0;
        }
        return constants[0] != 0;
    }

    private static boolean isNotNull(Object object) {
        return object != null;
    }

    /**
     * Starts at 1, then for each of timeout, location and patch multiplies by 59 and adds that
     * field's hash, or 43 when the field is null. Example with all three fields null: 1*59+43=102,
     * 102*59+43=6061, 6061*59+43=357642. Larger values wrap silently in int arithmetic.
     */
    @Override
    public int hashCode() {
        int result = constants[0];
        Instant instant = this.getTimeout();
        int scaled = result * constants[2];
        int timeoutHash = PendingCompost.isNull(instant) ? constants[3] : instant.hashCode();
        result = scaled + timeoutHash;
        WorldPoint worldPoint = this.getPatchLocation();
        scaled = result * constants[2];
        int locationHash = PendingCompost.isNull(worldPoint) ? constants[3] : worldPoint.hashCode();
        result = scaled + locationHash;
        FarmingPatch farmingPatch = this.getFarmingPatch();
        scaled = result * constants[2];
        int patchHash = PendingCompost.isNull(farmingPatch) ? constants[3] : farmingPatch.hashCode();
        result = scaled + patchHash;
        return result;
    }

    /**
     * Has no null checks, so any argument may be null, and equals, hashCode and toString all
     * handle null fields.
     */
    public PendingCompost(Instant instant, WorldPoint worldPoint, FarmingPatch farmingPatch) {
        this.timeout = instant;
        this.patchLocation = worldPoint;
        this.farmingPatch = farmingPatch;
    }

    public WorldPoint getPatchLocation() {
        return this.patchLocation;
    }

    public Instant getTimeout() {
        return this.timeout;
    }

    private static boolean isSame(Object object, Object object2) {
        return object == object2;
    }

    @Override
    public String toString() {
        // Uses the label CompostTracker.PendingCompost, which is the prefix that appears in log
        // output.
        return "CompostTracker.PendingCompost(timeout=" + this.getTimeout() + ", patchLocation=" + this.getPatchLocation() + ", farmingPatch=" + this.getFarmingPatch() + ")";
    }

    private static boolean isNull(Object object) {
        return object == null;
    }

    public FarmingPatch getFarmingPatch() {
        return this.farmingPatch;
    }

    static {
        PendingCompost.initConstants();
    }

    /**
     * Because + binds before ^: constants[0] is 1, used as true and as the hash seed; constants[1]
     * is 0x2A & ~0x2A = 0, used as false; constants[2] is 147 ^ 168 = 59, the multiplier;
     * constants[3] is 0x39 ^ 0x12 = 43, the hash used for null.
     */
    private static void initConstants() {
        constants = new int[4];
        PendingCompost.constants[0] = " ".length();
        PendingCompost.constants[1] = (0x1E ^ 0x34) & ~(0x1A ^ 0x30);
        PendingCompost.constants[2] = 67 + 103 - 38 + 15 ^ 81 + 120 - 106 + 73;
        PendingCompost.constants[3] = 0xAC ^ 0x95 ^ (0xD3 ^ 0xC1);
    }
}
