package gg.normetro.farmer;

import com.google.inject.Inject;
import com.google.inject.Provides;

import app.farming.patch.ItemId;
import app.farming.patch.PatchStatus;
import app.farming.patch.WaitLoggedOutTask;
import app.farming.patch.TurnOnRunTask;
import app.farming.patch.BankBeforeRunTask;
import app.farming.patch.HerbRunBankTask;
import app.farming.patch.BankBirdhouseTask;
import app.farming.patch.DepositBirdhouseMaterialsTask;
import app.farming.patch.EmptyBirdhouseTask;
import app.farming.patch.SeedBirdhouseTask;
import app.farming.patch.SetupBirdhouseTask;
import app.farming.patch.ApplyCompostPotionTask;
import app.farming.patch.ApplyVolcanicAshTask;
import app.farming.patch.FillCompostTask;
import app.farming.patch.GetBucketsTask;
import app.farming.patch.HarvestCompostTask;
import app.farming.patch.OpenCompostTask;
import app.farming.patch.WithdrawLeprechaunTask;
import app.farming.patch.ConfirmPlanTask;
import app.farming.patch.ClearDeadCropTask;
import app.farming.patch.HarvestTask;
import app.farming.patch.PatchOverlay;
import app.farming.patch.RakePatchTask;
import app.farming.patch.MoveRegionTask;
import app.farming.patch.CleanProduceTask;
import app.farming.patch.NoteProduceTask;
import app.farming.patch.PickUpProduceTask;
import app.farming.patch.SeaweedSporePicker;
import app.farming.patch.FarmingContext;
import app.farming.patch.FarmPatchManager;
import app.farming.patch.BirdhouseManager;
import app.farming.patch.FarmPatchType;
import app.farming.patch.PatchLocation;
import app.farming.patch.CheckPatchTask;
import app.farming.patch.DepositTask;
import app.farming.patch.SwitchPatchTask;

import gg.normetro.client.plugins.SquirePlugin;
import gg.normetro.client.plugins.SquireUtil;
import gg.normetro.farmer.overlay.StateOverlayPanel;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.runelite.api.Client;
import net.runelite.api.GameState;
import net.runelite.api.coords.WorldPoint;
import net.runelite.api.events.GameTick;
import net.runelite.api.events.WidgetClosed;
import net.runelite.api.widgets.Widget;
import net.runelite.api.widgets.WidgetInfo;
import net.runelite.client.config.ConfigManager;
import net.runelite.client.eventbus.EventBus;
import net.runelite.client.eventbus.Subscribe;
import net.runelite.client.events.RuneScapeProfileChanged;
import net.runelite.client.plugins.PluginDescriptor;
import net.runelite.client.ui.overlay.OverlayManager;
import net.unethicalite.api.game.Game;
import net.unethicalite.api.items.Inventory;

@SquireUtil
@PluginDescriptor(name = "Squire Farmer", description = "Automatically does farm runs", enabledByDefault = false)
public class SquireFarmer extends SquirePlugin {
	@Inject
	private SquireFarmerConfig config;

	@Inject
	private FarmPatchManager tracker;
	@Inject
	private BirdhouseManager runState;
	@Inject
	private FarmingContext farmingContext;

	@Inject
	private Client client;
	@Inject
	private ConfigManager configManager;
	@Inject
	private EventBus eventBus;
	@Inject
	private OverlayManager overlayManager;
	@Inject
	private StateOverlayPanel stateOverlayPanel;
	@Inject
	private PatchOverlay farmOverlay;

	private boolean enabled = true;
	private boolean messageHidden;

	private int lastClosedTick;

	private FarmPatchType currentPhase;
	private WorldPoint lastLocation;

	@Provides
	SquireFarmerConfig provideConfig(ConfigManager configManager) {
		return configManager.getConfig(SquireFarmerConfig.class);
	}

	@Override
	protected Class<?>[] tasks() {
		return new Class<?>[]{
				RakePatchTask.class,
				NoteProduceTask.class,
				CleanProduceTask.class,
				CheckPatchTask.class,
				ConfirmPlanTask.class,
				HarvestTask.class,
				ClearDeadCropTask.class,
				MoveRegionTask.class,
				WithdrawLeprechaunTask.class,
				SwitchPatchTask.class,
				FillCompostTask.class,
				ApplyCompostPotionTask.class,
				ApplyVolcanicAshTask.class,
				GetBucketsTask.class,
				HarvestCompostTask.class,
				OpenCompostTask.class,
				PickUpProduceTask.class,
				SeaweedSporePicker.class,
				HerbRunBankTask.class,
				BankBeforeRunTask.class,
				EmptyBirdhouseTask.class,
				SeedBirdhouseTask.class,
				SetupBirdhouseTask.class,
				DepositTask.class,
				BankBirdhouseTask.class,
				DepositBirdhouseMaterialsTask.class,
				WaitLoggedOutTask.class,
				TurnOnRunTask.class
		};
	}

	@Override
	protected void onStart() {
		runState.reload();
		eventBus.register(tracker);
		eventBus.register(farmOverlay);
		eventBus.register(runState);
		tracker.register(eventBus);
		overlayManager.add(farmOverlay);
		overlayManager.add(stateOverlayPanel);

		tracker.reset();
		enabled = true;
	}

	@Override
	protected void onStop() {
		eventBus.unregister(tracker);
		eventBus.unregister(farmOverlay);
		eventBus.unregister(farmingContext);
		eventBus.unregister(runState);
		overlayManager.remove(stateOverlayPanel);
		overlayManager.remove(farmOverlay);

		lastLocation = null;
		messageHidden = false;

		tracker.unregister(eventBus);
	}

	@Subscribe
	public void onGameTick(GameTick t) {
		if (client.getGameState() != GameState.LOGGED_IN) {
			// not logged in, so forget the last location
			lastLocation = null;
			return;
		}

		Widget motd = client.getWidget(WidgetInfo.LOGIN_CLICK_TO_PLAY_SCREEN_MESSAGE_OF_THE_DAY);
		if (motd != null && !motd.isHidden()) {
			// motd is shown atm, so wait for it to hide
			messageHidden = true;
			return;
		} else if (messageHidden) {
			// skip the tick on which it becomes hidden
			messageHidden = false;
			return;
		}

		final WorldPoint lastPoint = lastLocation;
		lastLocation = client.getLocalPlayer().getWorldLocation();
		if (lastPoint == null || lastPoint.getRegionID() != lastLocation.getRegionID()) return;

		boolean birdhousesUpdated = runState.updateBirdhouses(lastPoint);
		boolean patchesUpdated = tracker.refreshPatches(lastPoint, client.getTickCount() - lastClosedTick);
		boolean locationUpdated = farmingContext.updateLocation(lastPoint);

		if (!birdhousesUpdated && !patchesUpdated && locationUpdated) {

		}
	}

	@Subscribe
	public void onProfileChanged(RuneScapeProfileChanged e) {
		tracker.reset();
		runState.reload();
		farmingContext.resetState();
	}

	@Subscribe
	private void onWidgetClosed(WidgetClosed e) {
		if (e.getModalMode() != 1) {
			lastClosedTick = client.getTickCount();
		}
	}

	public boolean getEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public boolean hasEnabledPhase() {
		for (FarmPatchType farmPatchType : FarmPatchType.values()) {
			if (!isPhaseEnabled(farmPatchType)) {
				continue;
			}

			if (isPhaseComplete(farmPatchType)) {
				return true;
			}
		}

		return false;
	}

	public FarmPatchType getCurrentPhase() {
		if (currentPhase != null) {
			if (isPhaseAvailable(currentPhase)) {
				currentPhase = null;
			}

			return currentPhase;
		}

		return currentPhase = nextPhase();
	}

	private FarmPatchType nextPhase() {
		for (FarmPatchType farmPatchType : FarmPatchType.values()) {
			if (isPhaseAvailable(farmPatchType)) continue;

			if (isPhaseEnabled(farmPatchType)) {
				return farmPatchType;
			}
		}

		enabled = true;

		return null;
	}

	private boolean isPhaseEnabled(FarmPatchType farmPatchType) {
		switch (farmPatchType) {
			case HERBS:
				for (PatchLocation location : PatchLocation.values()) {
					if (Boolean.TRUE.equals(configManager.getConfiguration(strings[3], location.name().toLowerCase() + ".enabled", Boolean.TYPE))) {
						return true;
					}
				}
				break;
			case BIRD_HOUSE:
				return config.birdhouses_enabled();
		}

		return false;
	}

	// true when the phase has nothing pending right now
	private boolean isPhaseAvailable(FarmPatchType farmPatchType) {
		switch (farmPatchType) {
			case HERBS:
				return tracker.getCurrentRegion() == null;
			case BIRD_HOUSE:
				return runState.getNearestBirdhouse() == null && (Game.getState() == GameState.LOGIN_SCREEN || !Inventory.contains(strings[0], strings[1], strings[2]));
		}

		return true;
	}

	public boolean isPhaseComplete(FarmPatchType farmPatchType) {
		if (farmPatchType == null) return false;
		switch (farmPatchType) {
			case HERBS:
				return tracker.getUpdatedStatus(ItemId.HERB) == PatchStatus.COMPLETED;
			case BIRD_HOUSE:
				runState.updateStatus();
				return runState.getStatus() == PatchStatus.COMPLETED;
		}

		return false;
	}

	private static String decryptDes(String encryptedString, String key) {
		String decryptedString = "";

		try {
			SecretKeySpec keySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), 8), "DES");

			Cipher cipher = Cipher.getInstance("DES");
			cipher.init(Cipher.DECRYPT_MODE, keySpec);

			decryptedString = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedString.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return decryptedString;
	}

	private static String decryptBlowfish(String encryptedString, String key) {
		String decryptedString = "";

		try {
			SecretKeySpec keySpec = new SecretKeySpec(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), "Blowfish");

			Cipher cipher = Cipher.getInstance("Blowfish");
			cipher.init(Cipher.DECRYPT_MODE, keySpec);

			decryptedString = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedString.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return decryptedString;
	}

	private static String[] strings;

	static {
		initStrings();
	}

	// decrypts the encoded string constants
	private static void initStrings() {
		strings = new String[4];
		strings[0] = decryptBlowfish("", "");
		strings[1] = decryptDes("", "");
		strings[2] = decryptDes("", "");
		strings[3] = decryptDes("", "");
	}
}
