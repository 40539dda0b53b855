/*
 * Grants a daily login reward from a repeating five-entry table and shows which days of the
 * current cycle have been claimed. check is the entry point. It checks play time, tutorial state
 * and a 30-second throttle, and reads the stored next-reward timestamp. When that timestamp is
 * missing or expired, it resets the streak if more than 24 hours have passed since the timestamp,
 * pays the reward for the current streak day, stores a new timestamp one day ahead, increments the
 * streak and opens the window. Rewards grow by a quarter of their base amount for every full cycle
 * completed, and the streak count is kept in the game-state property DAILY_REWARD_DAYS.
 */
package gui;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soldarix.ciabasis.R;

import common.Alert;
import common.F;

import engine.GameActivity;

import game.Game;
import game.GameState;

import gui.component.Button;
import gui.component.TextStrokeView;

import managers.WindowManager;

public class DailyReward extends Window {
	public enum Type { DIAMONDS, CASH, FUEL, PASSENGERS, TOURISTPOINTS };
	/**
	 * One table entry: a resource type and its base amount before the cycle bonus.
	 */
	static class Reward {
		private Type type;
		private int amount;
		public Reward(Type type, int amount) {
			this.type = type; 
			this.amount = amount;
		}
		/**
		 * Maps each type to its icon. Any other value, including null, falls back to the
		 * transparent drawable.
		 */
		public int getImageResourceId() {
			return type == Type.TOURISTPOINTS ? R.drawable.tourist
					: type == Type.PASSENGERS ? R.drawable.passengers
							: type == Type.FUEL ? R.drawable.fuel
									: type == Type.CASH ? R.drawable.cash
											: type == Type.DIAMONDS ? R.drawable.diamond
													: R.drawable.transparent;
		}
	}

	/**
	 * Day n of the streak uses entry n modulo the table length, so the sequence repeats every five
	 * days.
	 */
	public static final Reward[] DAILY_REWARDS = new Reward[] {
		new Reward(Type.FUEL, 200),
		new Reward(Type.FUEL, 500),
		new Reward(Type.CASH, 20000),
		new Reward(Type.CASH, 50000),
		new Reward(Type.DIAMONDS, 50),
	};

	private ImageView currencyImage;
	private TextView currencyAmount;
	private LinearLayout items;		
	private Button thankYou;
	private TextView title;
	private TextView receivedText;

	private static DailyReward instance = null;

	// ----------------------------------------------------------------------------
	// DailyReward
	// ----------------------------------------------------------------------------
	private DailyReward() {
		super(R.layout.daily_rewards, true);
	}

	// ----------------------------------------------------------------------------
	// open
	// ----------------------------------------------------------------------------
	public static void open() {
		if (!isOpen()) {
			checkInstance();
			instance.show();
		}
	}

	// ----------------------------------------------------------------------------
	// close
	// ----------------------------------------------------------------------------
	public static void close() {
		if (instance != null)
			instance.hide();
	}

	// ----------------------------------------------------------------------------
	// hide
	// ----------------------------------------------------------------------------
	@Override
	public void hide() {
		super.hide();
		instance = null;
	}

	// ----------------------------------------------------------------------------
	// checkInstance
	// ----------------------------------------------------------------------------
	public static void checkInstance() {
		if (instance == null) {
			instance = new DailyReward();
			instance.inflate();
		}
	}

	// ----------------------------------------------------------------------------
	// isOpen
	// ----------------------------------------------------------------------------
	public static boolean isOpen() {
		return instance != null && WindowManager.isVisible(DailyReward.class.getName());
	}

	// ----------------------------------------------------------------------------
	// getElements
	// ----------------------------------------------------------------------------
	@Override
	public void getElements() {
		View view = getView();
		items = (LinearLayout) view.findViewById(R.id.daily_reward_items);
		currencyImage = (ImageView) view.findViewById(R.id.daily_reward_currency_image);
		currencyAmount = (TextView) view.findViewById(R.id.daily_reward_currency_amount);
		title = (TextView) view.findViewById(R.id.daily_reward_title);
		receivedText = (TextView) view.findViewById(R.id.daily_reward_received_text);
		thankYou = (Button) view.findViewById(R.id.daily_reward_thank_you);
	}

	// ----------------------------------------------------------------------------
	// addListeners
	// ----------------------------------------------------------------------------
	@Override
	public void addListeners() {
		this.thankYou.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (hasFocus()) {
					hide();
				}
			}
		});
	}

	// ----------------------------------------------------------------------------
	// getRounds
	// ----------------------------------------------------------------------------
	private static int getRounds() {
		// Counts the full cycles completed, which equals days / length for a non-negative count.
		// Example: with 7 days, temp starts at 2, drops to -3 after one pass, and the result is 1.
		// With 4 days the loop never runs and the result is 0.
		int rounds = 0;
		int days = getDaysInRow();
		int temp = days - DAILY_REWARDS.length;

		while(temp >= 0) {
			temp -= DAILY_REWARDS.length;
			rounds++;
		}

		return rounds;
	}

	// ----------------------------------------------------------------------------
	// getDaysInRow
	// ----------------------------------------------------------------------------
	private static int getDaysInRow() {
		// A missing or unparsable property counts as 0 days.
		return F.toInt(GameActivity.dcm.getGameStateProperty("DAILY_REWARD_DAYS"), 0);
	}

	// ----------------------------------------------------------------------------
	// addDay
	// ----------------------------------------------------------------------------
	private static void addDay() {
		GameActivity.dcm.setGameStateProperty("DAILY_REWARD_DAYS", getDaysInRow() + 1);
	}

	// ----------------------------------------------------------------------------
	// reset
	// ----------------------------------------------------------------------------
	private static void reset() {
		GameActivity.dcm.setGameStateProperty("DAILY_REWARD_DAYS", 0);
	}

	// ----------------------------------------------------------------------------
	// getReward
	// ----------------------------------------------------------------------------
	private static Reward getReward(int day) {
		// Example: day 7 with five entries maps to index 2, which is 20000 cash.
		return DAILY_REWARDS[day % DAILY_REWARDS.length];
	}

	// ----------------------------------------------------------------------------
	// getAmount
	// ----------------------------------------------------------------------------
	private static int getAmount(Reward reward, int rounds) {
		// Integer arithmetic adds a quarter of the base per cycle, rounded down. Example: 200 fuel
		// after 2 cycles gives 200 + 400 / 4 = 300.
		return reward.amount + (reward.amount * rounds / 4);
	}

	// ----------------------------------------------------------------------------
	// isAvailable
	// ----------------------------------------------------------------------------
	public static boolean isAvailable() {
		// Only reports true when the stored stamp has expired and between 18 and 24 hours
		// (exclusive) have passed since it. A missing stamp gives false here, even though check
		// would pay out in that case.
		if (Game.getTotalMinutesPlayedStatic() <= 5) return false;
		
		long stamp = F.toLong(GameActivity.dcm.getGameStateProperty("DAILY_REWARD_NEXT_TIMESTAMP"), 0);
		if (stamp != 0 && new Alert(stamp).isExpired()) {
			long hoursDiff = stamp == 0 ? 0 : F.getSecondsDiff(stamp, F.getYYYYMMDDHHSS()) / 60 / 60;
			if (hoursDiff > 18 && hoursDiff < 24) return true;
		}
		
		return false;
	}
	
	// ----------------------------------------------------------------------------
	// update
	// ----------------------------------------------------------------------------
	public static void update(Reward reward) {
		// Does nothing while the window is visible, so the rows of an open window are not rebuilt.
		if (isOpen()) return;

		checkInstance();
		// update items
		instance.items.removeAllViews();

		// Add rewards to gui
		for(int i = 0; i < DAILY_REWARDS.length; i++) 
			instance.items.addView(getView(i));

		instance.currencyImage.setImageResource(reward.getImageResourceId());
		// The headline amount uses the rounds computed before the streak is incremented, so it
		// matches the amount check pays out.
		instance.currencyAmount.setText(F.numberFormat(getAmount(reward, getRounds()), false));

		instance.title.setText("*** " + GameActivity.instance.getResources().getString(R.string.daily_reward) + " ***");
		instance.receivedText.setText(GameActivity.instance.getResources().getString(R.string.daily_reward_received) + ": ");
	}

	// ----------------------------------------------------------------------------
	// check
	// ----------------------------------------------------------------------------
	private static Alert checkAlert;
	/**
	 * Returns true only when a reward was paid and the window opened.
	 */
	public static boolean check() {
		if (isOpen()) return false;
		if (Game.getTotalMinutesPlayedStatic() <= 5) return false;
		if (!Tutorial.isFinished()) return false;
		
		// Throttles the checks that follow to one pass per alert lifetime. The new alert is set
		// before the timestamp test, so even an unsuccessful pass restarts the wait.
		if (checkAlert != null && !checkAlert.isExpired()) return false;
		checkAlert = Alert.setRelativeExpirationSeconds(30);

		long stamp = F.toLong(GameActivity.dcm.getGameStateProperty("DAILY_REWARD_NEXT_TIMESTAMP"), 0);
		// A stamp of 0 means no reward has ever been claimed, so it is paid at once and the streak
		// starts from zero.
		if (stamp == 0 || new Alert(stamp).isExpired()) {
			long hoursDiff = stamp == 0 ? 0 : F.getSecondsDiff(stamp, F.getYYYYMMDDHHSS()) / 60 / 60;
			// The stored stamp already lies one day after the last claim, so more than 24 hours
			// past it means more than 48 hours since that claim, which breaks the streak.
			if (hoursDiff > 24 || stamp == 0) {
				reset();
			}

			int days = getDaysInRow();
			int rounds = getRounds();
			Reward reward = getReward(days);
			int amount = getAmount(reward, rounds);			
			
			// update runs before addDay, so the day being paid is drawn with a checkmark: thisDay
			// is at most the unincremented count.
			update(reward);

			// Give reward
			if (reward.type == Type.TOURISTPOINTS)
				GameState.addTouristPoints(amount, true);
			else if (reward.type == Type.PASSENGERS)
				GameState.addPassengers(amount, true);
			else if (reward.type == Type.FUEL)
				GameState.addFuel(amount, true);
			else if (reward.type == Type.CASH)
				GameState.addCash(amount, false);
			else if (reward.type == Type.DIAMONDS)
				GameState.addDiamonds(amount);
			
			// 1 day in seconds = 86400
			GameActivity.dcm.setGameStateProperty("DAILY_REWARD_NEXT_TIMESTAMP", F.getYYYYMMDDHHSS(86400));
			// The streak count is incremented only after the reward has been paid, so the next
			// claim uses the next table entry.
			DailyReward.addDay();
			DailyReward.open();

			return true;
		}
		return false;
	}

	// ----------------------------------------------------------------------------
	// getView
	// ----------------------------------------------------------------------------
	public static View getView(int position) {
		// Repeats the round count from getRounds so that the rows cover the current five-day
		// cycle.
		int currentDays = getDaysInRow();
		int currentRounds = 0;
		int temp = currentDays - DAILY_REWARDS.length;

		while(temp >= 0) {
			temp -= DAILY_REWARDS.length;
			currentRounds++;
		}

		View view = Game.instance.inflate(R.layout.daily_reward_item);

		ImageView image = (ImageView)view.findViewById(R.id.item_currency_image);
		ImageView checkmark = (ImageView)view.findViewById(R.id.item_checkmark);
		TextStrokeView day = (TextStrokeView)view.findViewById(R.id.item_currency_day);
		TextStrokeView amount = (TextStrokeView)view.findViewById(R.id.item_currency_value);

		Window.setCustomFontToAllTextViews(view);

		Reward reward = DAILY_REWARDS[position];
		// Example: 7 days gives one round, start 5, and rows labelled Day 6 to Day 10. Days 5, 6
		// and 7 are checked because thisDay is at most 7.
		int start = currentRounds * DAILY_REWARDS.length;
		int thisDay = start + position;
		// thisDay modulo five equals position, so this amount belongs to the same entry as the
		// icon set from DAILY_REWARDS[position].
		int rewardAmount = getAmount(getReward(thisDay), currentRounds);

		day.setText(F.capitalizeFirstLetter(GameActivity.instance.getResources().getString(R.string.day)) + " " + (thisDay + 1));
		// Amounts below 10000 are printed raw and larger ones are formatted, which keeps small
		// values short inside the row.
		amount.setText(rewardAmount < 10000 ? String.valueOf(rewardAmount) : F.numberFormat(rewardAmount, false));
		image.setImageResource(reward.getImageResourceId());
		checkmark.setImageResource(thisDay <= currentDays ? R.drawable.checkmark : R.drawable.transparent);

		return view;
	}
}
