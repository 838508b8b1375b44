/*
 * Mutable set preloaded with the five patch types whose produce ids CompostTypes collects.
 */
package app.farming.patch;

import java.util.HashSet;

class PatchTypeSet extends HashSet<PatchType> {
    PatchTypeSet() {
        add(PatchType.ALLOTMENT);
        add(PatchType.HERB);
        add(PatchType.FLOWER);
        add(PatchType.BUSH);
        add(PatchType.SEAWEED);
    }
}
