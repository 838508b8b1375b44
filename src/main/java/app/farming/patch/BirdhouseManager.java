/*
 * Keeps what is known of each birdhouse space: the last varp value seen and the epoch second it
 * was seen, held in memory and mirrored in profile config. reload fills the map from config, and
 * updateBirdhouses refreshes it from the game's varps when the player is near the spaces; both end
 * in updateStatus, which sums the run up as a PatchStatus. The query methods then derive per-space
 * state, readiness after fifty minutes, the next space to visit and how many birdhouses are still
 * needed.
 */
package app.farming.patch;

import gg.normetro.farmer.SquireFarmerConfig;

import java.time.Duration;
import java.time.Instant;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;
import java.util.Set;

import javax.inject.Inject;
import javax.inject.Singleton;

import lombok.Getter;
import net.runelite.api.Client;
import net.runelite.api.Player;
import net.runelite.api.TileObject;
import net.runelite.api.coords.WorldPoint;
import net.runelite.client.config.ConfigManager;
import net.unethicalite.api.entities.TileObjects;
import net.unethicalite.api.items.Inventory;

// The birdhouse run's state, kept per RuneScape profile as "<varp value>:<epoch seconds>" per space
@Singleton
public class BirdhouseManager {
    private static final String CONFIG_GROUP = "";
    private static final String KEY_PREFIX = "birdhouse.";
    /**
     * 3000 seconds must pass from the recorded change to a seeded value before isReady holds.
     */
    private static final long FULL_SECONDS = Duration.ofMinutes(50).toSeconds();
    /**
     * Tiles from any space's location within which updateBirdhouses reads the varps.
     */
    private static final int NEAR_DISTANCE = 50;

    private final Client client;
    private final ConfigManager configManager;
    private final SquireFarmerConfig config;

    @Getter
    private final Map<BirdHouseSpace, BirdHouseData> birdhouseData = new EnumMap<>(BirdHouseSpace.class);
    @Getter
    private final Set<BirdHouseSpace> ignoredBirdhouses = EnumSet.noneOf(BirdHouseSpace.class);
    @Getter
    private final Set<BirdHouseSpace> seededSpaces = EnumSet.noneOf(BirdHouseSpace.class);
    @Getter
    private PatchStatus status = PatchStatus.UNKNOWN;

    @Inject
    public BirdhouseManager(Client client, ConfigManager configManager, SquireFarmerConfig config) {
        this.client = client;
        this.configManager = configManager;
        this.config = config;
    }

    /**
     * Starts from empty, so a space with no stored value has no data and counts as EMPTY. A stored
     * "3:1000" gives varp value 3 recorded at second 1000; a value without a colon or with
     * non-numeric parts throws from here.
     */
    public void reload() {
        birdhouseData.clear();
        ignoredBirdhouses.clear();
        seededSpaces.clear();
        for (BirdHouseSpace space : BirdHouseSpace.values()) {
            String value = configManager.getRSProfileConfiguration(CONFIG_GROUP, KEY_PREFIX + space.getVarp());
            if (value == null) {
                continue;
            }
            String[] parts = value.split(":");
            birdhouseData.put(space, new BirdHouseData(space, Integer.parseInt(parts[0]), Long.parseLong(parts[1])));
        }
        updateStatus();
    }

    public boolean updateBirdhouses(WorldPoint point) {
        // The loop does not stop at the first near space; near only records whether any space was
        // within range.
        boolean near = false;
        for (BirdHouseSpace space : BirdHouseSpace.values()) {
            if (space.getLocation().distanceTo(point) <= NEAR_DISTANCE) {
                near = true;
            }
        }
        if (!near) {
            return false;
        }

        // One timestamp for every space changed in this pass.
        long now = Instant.now().getEpochSecond();
        boolean changed = false;
        for (BirdHouseSpace space : BirdHouseSpace.values()) {
            int value = client.getVarpValue(space.getVarp());
            BirdHouseData data = birdhouseData.get(space);
            // An unchanged value keeps its old timestamp, so the time stays that of the last
            // change, which for a seeded house is when the seeding was first seen.
            if (data != null && data.getVarp() == value) {
                continue;
            }
            birdhouseData.put(space, new BirdHouseData(space, value, now));
            // The key is the prefix plus the varp number, e.g. birdhouse.1626 for MEADOW_NORTH;
            // the value is written in the form reload parses.
            configManager.setRSProfileConfiguration(CONFIG_GROUP, KEY_PREFIX + space.getVarp(), value + ":" + now);
            ignoredBirdhouses.remove(space);
            seededSpaces.remove(space);
            changed = true;
        }
        if (changed) {
            updateStatus();
        }
        return changed;
    }

    // A space without data counts as empty: a birdhouse to build
    public BirdhouseState getStatus(BirdHouseSpace space) {
        BirdHouseData data = birdhouseData.get(space);
        return data == null ? BirdhouseState.EMPTY : BirdhouseState.fromVarp(data.getVarp());
    }

    /**
     * Ready only when seeded and the change was recorded at least FULL_SECONDS ago: recorded at
     * 1000, it is ready from 4000 on and not at 3999.
     */
    public boolean isReady(BirdHouseSpace space) {
        BirdHouseData data = birdhouseData.get(space);
        return data != null && getStatus(space) == BirdhouseState.SEEDED
                && Instant.now().getEpochSecond() - data.getTimestamp() >= FULL_SECONDS;
    }

    /**
     * No data gives UNKNOWN; any seeded house not yet ready gives IN_PROGRESS at once; otherwise
     * COMPLETED if at least one seeded house is ready, EMPTY when none is seeded. Only spaces with
     * data are looked at.
     */
    public void updateStatus() {
        if (birdhouseData.isEmpty()) {
            status = PatchStatus.UNKNOWN;
            return;
        }
        boolean seeded = false;
        for (BirdHouseSpace space : birdhouseData.keySet()) {
            if (getStatus(space) != BirdhouseState.SEEDED) {
                continue;
            }
            if (!isReady(space)) {
                status = PatchStatus.IN_PROGRESS;
                return;
            }
            seeded = true;
        }
        status = seeded ? PatchStatus.COMPLETED : PatchStatus.EMPTY;
    }

    // The nearest space with work to do: to build, to seed, or full and to empty
    public BirdHouseSpace getNearestBirdhouse() {
        // Without a local player every distance is 0, so the first eligible space in enum order
        // wins; with one, a tie also keeps the earlier space because the test is strict. Returns
        // null when every space is skipped.
        Player player = client.getLocalPlayer();
        WorldPoint at = player == null ? null : player.getWorldLocation();
        BirdHouseSpace nearest = null;
        int best = Integer.MAX_VALUE;
        for (BirdHouseSpace space : BirdHouseSpace.values()) {
            if (ignoredBirdhouses.contains(space) || seededSpaces.contains(space)) {
                continue;
            }
            if (getStatus(space) == BirdhouseState.SEEDED && !isReady(space)) {
                continue;
            }
            int distance = at == null ? 0 : space.getLocation().distanceTo(at);
            if (nearest == null || distance < best) {
                nearest = space;
                best = distance;
            }
        }
        return nearest;
    }

    // Birdhouses still to build in this run (on empty spaces and on full ones, once emptied)
    // that are not yet carried (as birdhouses or their logs)
    public int getMissingCount() {
        int count = 0;
        for (BirdHouseSpace space : BirdHouseSpace.values()) {
            // Example: two empty spaces and one ready space make 3; carrying one birdhouse and one
            // log of the configured type leaves 1. The result never drops below 0.
            if (getStatus(space) == BirdhouseState.EMPTY || isReady(space)) {
                count++;
            }
        }
        BirdhouseType type = config.birdhouse_type();
        return Math.max(0, count - Inventory.getCount(type.getItemId(), type.getExcludedItemId()));
    }

    /**
     * Matches by object id alone, taking the nearest object with the space's id.
     */
    public TileObject findTileObject(BirdHouseSpace space) {
        return TileObjects.getNearest(obj -> obj.getId() == space.getObjectId());
    }
}
