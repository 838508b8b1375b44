/*
 * The compost choices for patches, each tied to the CompostItem used for it, with LUNAR_SPELL
 * having none.
 */
package app.farming.patch;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

/**
 * The compost the config chooses for patches.
 */
@Getter
@RequiredArgsConstructor
public enum CompostType {
    COMPOST(CompostItem.COMPOST),
    SUPER_COMPOST(CompostItem.SUPER_COMPOST),
    ULTRA_COMPOST(CompostItem.ULTRA_COMPOST),
    LUNAR_SPELL(null);

    private final CompostItem item;

    /**
     * LUNAR_SPELL has no item, so it reports -1.
     */
    public int getItemId() {
        return item == null ? -1 : item.getItemId();
    }

    /**
     * Giant-bin produce maps to the same type as small-bin produce; any other produce, and null,
     * give null, and LUNAR_SPELL is never returned.
     */
    public static CompostType fromProduce(Produce produce) {
        if (produce == null) {
            return null;
        }
        switch (produce) {
            case COMPOST:
            case GIANT_COMPOST:
                return COMPOST;
            case SUPERCOMPOST:
            case GIANT_SUPERCOMPOST:
                return SUPER_COMPOST;
            case ULTRACOMPOST:
            case GIANT_ULTRACOMPOST:
                return ULTRA_COMPOST;
            default:
                return null;
        }
    }
}
