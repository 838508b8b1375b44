/*
 * The tabs AreaLocator.tabOf groups patches into; bins get none.
 */
package app.farming.patch;

/**
 * The tabs that patches are summed up by.
 */
public enum ItemId {
    HERB,
    ALLOTMENT,
    FLOWER,
    BUSH,
    SEAWEED,
    GRAPES
}
