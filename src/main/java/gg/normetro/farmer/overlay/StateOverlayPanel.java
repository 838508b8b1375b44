/*
 * A text overlay in the top-left corner. Each frame, render asks getLines for fresh text from the
 * plugin, the patch manager and the birdhouse manager, draws one line under another, and returns
 * the widest line's width and the summed font heights as the panel size.
 */
package gg.normetro.farmer.overlay;

import app.farming.patch.BirdhouseManager;
import app.farming.patch.FarmPatchManager;
import app.farming.patch.FarmPatchType;
import app.farming.patch.ItemId;
import app.farming.patch.PatchStatus;

import gg.normetro.farmer.SquireFarmer;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.time.Instant;

import javax.inject.Inject;

import net.runelite.client.ui.overlay.Overlay;
import net.runelite.client.ui.overlay.OverlayPosition;

// Shows the current phase, the herb run's status and the birdhouse run's status.
public class StateOverlayPanel extends Overlay {
    private final SquireFarmer squireFarmer;
    private final FarmPatchManager farmPatchManager;
    private final BirdhouseManager birdhouseManager;

    @Inject
    public StateOverlayPanel(SquireFarmer squireFarmer, FarmPatchManager farmPatchManager, BirdhouseManager birdhouseManager) {
        this.squireFarmer = squireFarmer;
        this.farmPatchManager = farmPatchManager;
        this.birdhouseManager = birdhouseManager;
        setPosition(OverlayPosition.TOP_LEFT);
    }

    // the panel's lines: the current phase, the herb run's status with its time left, the birdhouse run's status
    public String[] getLines() {
        FarmPatchType phase = squireFarmer.getCurrentPhase();
        String herbs = "Herbs: " + farmPatchManager.getStatus(ItemId.HERB);
        long time = farmPatchManager.getCompletionTime(ItemId.HERB);
        // The minutes suffix is added only while herbs are IN_PROGRESS and the completion time is
        // positive. Otherwise the bare status is shown.
        if (time > 0 && farmPatchManager.getStatus(ItemId.HERB) == PatchStatus.IN_PROGRESS) {
            // Rounds up to whole minutes. With 61 seconds left, (61 + 59) / 60 gives 2. Once the
            // time has passed, a quotient such as -61 / 60 = -1 is clamped to 0.
            long minutes = Math.max(0, (time - Instant.now().getEpochSecond() + 59) / 60);
            herbs += " (" + minutes + " min)";
        }
        return new String[]{
                "Phase: " + (phase == null ? "none" : phase),
                herbs,
                "Birdhouses: " + birdhouseManager.getStatus()
        };
    }

    @Override
    public Dimension render(Graphics2D graphics) {
        FontMetrics metrics = graphics.getFontMetrics();
        int width = 0;
        int y = 0;
        for (String line : getLines()) {
            // The height is added before drawing because drawString places the baseline at y. This
            // keeps every line below the previous one and leaves y as the total height.
            y += metrics.getHeight();
            graphics.drawString(line, 0, y);
            width = Math.max(width, metrics.stringWidth(line));
        }
        return new Dimension(width, y);
    }
}
