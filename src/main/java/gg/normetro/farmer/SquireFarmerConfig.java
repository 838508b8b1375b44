/*
 * Settings that the farming tasks read through RuneLite's config framework. Each setting is a
 * default method, and its return value applies until the user stores another value under its
 * keyName. The tests write values under the same group and the same key strings, so renaming a
 * keyName breaks them without any compile error.
 */
package gg.normetro.farmer;

import app.farming.patch.AllotmentState;
import app.farming.patch.BirdhouseType;
import app.farming.patch.BushState;
import app.farming.patch.CompostType;
import app.farming.patch.FlowerState;
import app.farming.patch.HerbState;
import app.farming.patch.Produce;

import net.runelite.client.config.Config;
import net.runelite.client.config.ConfigGroup;
import net.runelite.client.config.ConfigItem;
import net.runelite.client.plugins.squire.BankLoadoutSelection;

@ConfigGroup("")
public interface SquireFarmerConfig extends Config {
    @ConfigItem(keyName = "birdhouses_enabled", name = "Birdhouses", description = "Do birdhouse runs")
    default boolean birdhouses_enabled() {
        return false;
    }

    @ConfigItem(keyName = "birdhouse_type", name = "Birdhouse type", description = "The birdhouse to build")
    default BirdhouseType birdhouse_type() {
        return BirdhouseType.MAPLE;
    }

    /**
     * Off by default. The spore picker test shows that nothing is picked up until this key is set
     * to true.
     */
    @ConfigItem(keyName = "fossil_island_underwaterSpores", name = "Underwater spores", description = "Pick up seaweed spores underwater")
    default boolean fossil_island_underwaterSpores() {
        return false;
    }

    /**
     * Used for every patch except flowers, which read compostTypeFlowers. The composting test sets
     * the two to different types to check that the right one is used.
     */
    @ConfigItem(keyName = "compostType", name = "Compost", description = "The compost for patches")
    default CompostType compostType() {
        return CompostType.ULTRA_COMPOST;
    }

    @ConfigItem(keyName = "compostTypeFlowers", name = "Flower compost", description = "The compost for flower patches")
    default CompostType compostTypeFlowers() {
        return CompostType.ULTRA_COMPOST;
    }

    /**
     * Defaults to WEEDS, whose patch type in Produce is null. A bin filler therefore cannot use
     * the produce's patch type to check that it belongs in a bin.
     */
    @ConfigItem(keyName = "compostProduce", name = "Compost bin produce", description = "The produce to fill compost bins with")
    default Produce compostProduce() {
        return Produce.WEEDS;
    }

    @ConfigItem(keyName = "bottomless", name = "Bottomless bucket", description = "Use a bottomless compost bucket")
    default boolean bottomless() {
        return false;
    }

    /**
     * The compost bin test shows that no potion is used while this is false, even with a potion
     * carried and a bin of compost.
     */
    @ConfigItem(keyName = "applyCompostPotion", name = "Compost potion", description = "Turn compost into supercompost")
    default boolean applyCompostPotion() {
        return false;
    }

    /**
     * The ash test also needs fifty ash carried, so switching this on is not enough by itself.
     */
    @ConfigItem(keyName = "applyVolcanicAsh", name = "Volcanic ash", description = "Turn supercompost into ultracompost")
    default boolean applyVolcanicAsh() {
        return false;
    }

    @ConfigItem(keyName = "log", name = "Log out when idle", description = "Log out until the next run is ready")
    default boolean log() {
        return false;
    }

    /**
     * Each call that finds no stored value builds a fresh selection that wraps null.
     */
    @ConfigItem(keyName = "bankLoadout", name = "Bank loadout", description = "The bank loadout to withdraw before a run")
    default BankLoadoutSelection bankLoadout() {
        return new BankLoadoutSelection(null);
    }

    /**
     * This and the three methods below give the seed used when a patch of that kind is set to its
     * default.
     */
    @ConfigItem(keyName = "defaultAllotment", name = "Default allotment", description = "Seed for allotments set to default")
    default AllotmentState defaultAllotment() {
        return AllotmentState.POTATO;
    }

    @ConfigItem(keyName = "defaultHerb", name = "Default herb", description = "Seed for herb patches set to default")
    default HerbState defaultHerb() {
        return HerbState.RANARR;
    }

    @ConfigItem(keyName = "defaultFlower", name = "Default flower", description = "Seed for flower patches set to default")
    default FlowerState defaultFlower() {
        return FlowerState.MARIGOLD;
    }

    @ConfigItem(keyName = "defaultBush", name = "Default bush", description = "Seed for bushes set to default")
    default BushState defaultBush() {
        return BushState.REDBERRY;
    }
}
