/*
 * Keeps a registry of achievement-style rewards, each following one counter kept in the game state
 * and offering cash, diamonds and XP as that counter passes a ladder of thresholds. createAll
 * fills the static list once, and getAll and get call it before reading. Counters come in through
 * plusOne or setCurrentValue, which store the value, climb every level the value now passes, hand
 * each reached level to Reward.add and store the new level. A shared hasChanged flag, raised on
 * any value change, on reset or through availabilityChanged, makes getAllSorted rebuild its cached
 * list, ordered by priority and then by progress.
 */
package definitions;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;

import com.soldarix.ciabasis.R;

import common.F;

import engine.GameActivity;

import game.Game;

import gui.Quests;
import gui.Reward;
import gui.Tutorial;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;

import managers.ResourceManager;

/**
 * Each instance tracks one counter against a table of levels whose row 0 is a padding row added by
 * the constructor, so level 0 means no threshold reached yet and the highest level is the number
 * of rows passed in.
 */
public class RewardDefinition implements interfaces.RewardDefinition
{	
	/* Reward keys */
	public static final String PASSENGERS_COLLECTED	= "PASSENGERS_COLLECTED";
	public static final String TOURISTPOINTS_COLLECTED	= "TOURISTPOINTS_COLLECTED";
	public static final String GUESTFLIGHTS	= "GUESTFLIGHTS";
	public static final String CARGO_FLIGHTS	= "CARGO_FLIGHTS";
	public static final String HOUSES_BUILT	= "HOUSES_BUILT";
	public static final String ACCOMODATIONS_BUILT	= "ACCOMODATIONS_BUILT";
	public static final String ATTRACTIONS_BUILT	= "ATTRACTIONS_BUILT";
	public static final String CASH_COLLECTED	= "CASH_COLLECTED";
	public static final String TERIMINAL_UPGRADES	= "TERIMINAL_UPGRADES";
	/**
	 * The key, and so the game state property, is "FLIGHTS", not the constant's name.
	 */
	public static final String PASSENGER_FLIGHTS	= "FLIGHTS";
	public static final String MINUTES_PLAYED	= "MINUTES_PLAYED";
	public static final String EXPANSIONS	= "EXPANSIONS";
	public static final String FUEL_COLLECTED	= "FUEL_COLLECTED";
	public static final String SHARE_ISLAND	= "SHARE_ISLAND";
	public static final String SEND_PLANE_TO_FRIEND	= "SEND_PLANE_TO_FRIEND";
	public static final String RECEIVE_PLANE_FROM_FRIEND	= "RECEIVE_PLANE_FROM_FRIEND";
	public static final String SPEEDUP = "SPEEDUP";
	public static final String TRAFFIC_TOWER_UPGRADES = "TRAFFIC_TOWER_UPGRADES";
	/* a list with all the rewards */
	protected static ArrayList<RewardDefinition> all = new ArrayList<RewardDefinition>();
	/* stores sorted and filtered (no dependency and finished rewards) */
	private static ArrayList<RewardDefinition> sorted = new ArrayList<RewardDefinition>();
	/* shows if something has changed in the past and we our sorted list has to be resorted */
	private static boolean hasChanged = true;
	/* Has Check if rewards has already been created */
	private static boolean created = false;
	
	/**
	 * Raw counter as last set; it is not capped, and readers go through getCurrentValue, which
	 * caps it at the next threshold.
	 */
	private long value = 0;
	private int level = 0, stringResId;
	private String key, dbProperty;
	private Integer resourceId;
	/**
	 * Rows of {threshold, cash, diamonds, xp}, indexed by level; thresholds are expected to rise
	 * with the level, since the level loop in setCurrentValue checks every row above the current
	 * one.
	 */
	private long[][] definition;
	private ArrayList<RewardDefinition> finishThisFirst;
	/**
	 * Percentage of the way through the current step, worked out at the end of setCurrentValue and
	 * used by the comparator.
	 */
	private int progress;
	private boolean isShown = false, usePlurals = false;
	private String fileName = null;
	
	/*
	 * Fills all once: the standard rewards (rows {threshold, cash, diamonds, xp}), the tutorial
	 * rewards, the video reward and the destination reward. SHARE_ISLAND is left out: nothing
	 * counts it in this version.
	 */
	static void createAll()
	{
		if (created) return;
		// Set first, so a lookup from a constructor below does not start again.
		created = true;
		
		// These tables are shared by several rewards; the constructor keeps the row arrays
		// themselves, so changing a row here changes every reward built from that table.
		long[][] collect = {{10, 500, 0, 20}, {50, 2000, 1, 50}, {200, 5000, 3, 150}};
		long[][] flights = {{5, 1000, 0, 30}, {25, 3000, 2, 100}, {100, 8000, 5, 300}};
		long[][] buildings = {{1, 500, 0, 20}, {5, 2000, 1, 80}, {15, 5000, 3, 200}};
		long[][] upgrades = {{2, 2000, 1, 50}, {3, 5000, 2, 100}, {4, 10000, 3, 200}};
		long[][] friends = {{1, 500, 1, 20}, {5, 2000, 2, 50}, {20, 5000, 5, 150}};
		
		// Tutorial rewards go in first, so for a key they share with a later entry, get and the
		// de-duplication in getAll pick the tutorial one.
		all.addAll(TutorialReward.getAll());
		// The stored property name equals the key, so the counter is kept under the key and its
		// level under the key plus ".level".
		all.add(new RewardDefinition(PASSENGERS_COLLECTED, R.string.reward_passengers_collected, false, PASSENGERS_COLLECTED, R.drawable.passengers, collect));
		all.add(new RewardDefinition(TOURISTPOINTS_COLLECTED, R.string.reward_touristpoints_collected, false, TOURISTPOINTS_COLLECTED, R.drawable.tourist, collect));
		all.add(new RewardDefinition(CASH_COLLECTED, R.string.reward_cash_collected, false, CASH_COLLECTED, R.drawable.cash, collect));
		all.add(new RewardDefinition(FUEL_COLLECTED, R.string.reward_fuel_collected, false, FUEL_COLLECTED, R.drawable.fuel, collect));
		all.add(new RewardDefinition(PASSENGER_FLIGHTS, R.string.reward_passenger_flights, false, PASSENGER_FLIGHTS, R.drawable.passengers_small, flights));
		all.add(new RewardDefinition(CARGO_FLIGHTS, R.string.reward_cargo_flights, false, CARGO_FLIGHTS, R.drawable.cargo, flights));
		all.add(new RewardDefinition(GUESTFLIGHTS, R.string.reward_guestflights, false, GUESTFLIGHTS, R.drawable.tourist_small, flights));
		all.add(new RewardDefinition(HOUSES_BUILT, R.string.reward_houses_built, false, HOUSES_BUILT, R.drawable.reward, new long[][] {{3, 500, 0, 20}, {10, 2000, 1, 80}, {25, 5000, 3, 200}}));
		all.add(new RewardDefinition(ACCOMODATIONS_BUILT, R.string.reward_accomodations_built, false, ACCOMODATIONS_BUILT, R.drawable.reward, buildings));
		all.add(new RewardDefinition(ATTRACTIONS_BUILT, R.string.reward_attractions_built, false, ATTRACTIONS_BUILT, R.drawable.reward, buildings));
		all.add(new RewardDefinition(TERIMINAL_UPGRADES, R.string.reward_terminal_upgrades, false, TERIMINAL_UPGRADES, R.drawable.reward, upgrades));
		all.add(new RewardDefinition(TRAFFIC_TOWER_UPGRADES, R.string.reward_traffic_tower_upgrades, false, TRAFFIC_TOWER_UPGRADES, R.drawable.reward, upgrades));
		all.add(new RewardDefinition(EXPANSIONS, R.string.reward_expansions, false, EXPANSIONS, R.drawable.buy_land, new long[][] {{1, 1000, 1, 50}, {3, 3000, 2, 100}, {6, 8000, 5, 200}}));
		// counted in minutes, named in hours (getName divides by 60)
		all.add(new RewardDefinition(MINUTES_PLAYED, R.string.reward_minutes_played, false, MINUTES_PLAYED, R.drawable.xp, new long[][] {{60, 1000, 1, 50}, {180, 3000, 2, 100}, {600, 10000, 5, 300}}));
		all.add(new RewardDefinition(SPEEDUP, R.string.reward_speedup, false, SPEEDUP, R.drawable.diamond, new long[][] {{1, 500, 0, 20}, {5, 1000, 1, 50}, {20, 3000, 2, 100}}));
		all.add(new RewardDefinition(SEND_PLANE_TO_FRIEND, R.string.reward_send_plane_to_friend, false, SEND_PLANE_TO_FRIEND, R.drawable.reward, friends));
		all.add(new RewardDefinition(RECEIVE_PLANE_FROM_FRIEND, R.string.reward_receive_plane_from_friend, false, RECEIVE_PLANE_FROM_FRIEND, R.drawable.reward, friends));
		all.add(new VideoAdReward());
		all.add(new DestinationReward());
	}
		
	/*
	 * Returns the available rewards, at most one per key.
	 */
	public static ArrayList<RewardDefinition> getAll()
	{
		createAll();
		ArrayList<RewardDefinition> list = new ArrayList<RewardDefinition>();
		// Only the first available reward per key is kept; this check is case-sensitive, while get
		// compares keys ignoring case.
		ArrayList<String> seenKeys = new ArrayList<String>();
		
		for (RewardDefinition reward : all)
		{
			if (reward.isAvailable() && !seenKeys.contains(reward.getKey()))
			{
				list.add(reward);
				seenKeys.add(reward.getKey());
			}
		}
		return list;
	}	
	
	public static ArrayList<RewardDefinition> getAllSorted()
	{
		// Rebuilds when something changed or the cache is empty. It does not call createAll
		// itself, so before the registry is filled it returns the empty cache, and when nothing is
		// available the empty cache is rebuilt on every call.
		if ((hasChanged || sorted.size() == 0) && all.size() > 0)
		{
			ArrayList<RewardDefinition> list = getAll();
			hasChanged = false;
			sorted.clear();
			// Collections.sort is stable, so rewards with equal priority and progress keep the
			// order in which they were registered.
			Collections.sort(list, comparator);		
			for (RewardDefinition reward : list)
			{
				sorted.add(reward);
			}
		}
		// The cached list itself is returned, so a caller that changes it changes what the next
		// caller sees until the next rebuild.
		return sorted;
	}	
		
	/*
	 * Marks the sorted cache for a rebuild when what is available changes without a value change
	 * (the tutorial's rewards are offered once its greeting is over).
	 */
	public static void availabilityChanged()
	{
		hasChanged = true;
	}
	
	public static ArrayList<RewardDefinition> getAllSortedAndVisible()
	{
		ArrayList<RewardDefinition> sorted = getAllSorted();
		ArrayList<RewardDefinition> list = new ArrayList<RewardDefinition>();
		
		for (RewardDefinition reward : sorted)
		{
			if (reward.isVisibleInRewardsListWindow()) {
				list.add(reward);
			}
		}
		
		return list;
	}
	
	public static RewardDefinition get(String key)
	{
		createAll();
		
		for(int i = 0; i< all.size(); i++) {
			RewardDefinition def = all.get(i);
			// First match wins, ignoring case; an unknown key gives null, which plusOne and
			// setCurrentValue below turn into a silent no-op.
			if (def.getKey().equalsIgnoreCase(key)) {
				return def;
			}
		}
		
		return null;
	}
	
	public static void plusOne(String key)
	{
		RewardDefinition def = get(key);
		if (def != null) {
			def.plusOne();
		}
	}
	
	public static void setCurrentValue(String key, long value)
	{
		RewardDefinition def = get(key);
		if (def != null) {
			def.setCurrentValue(value);
		}
	}
	
	/**
	 * Higher priority first, then higher progress percentage; for example two rewards at priority
	 * 0 with progress 60 and 26 sort as 60, 26.
	 */
	private static Comparator<RewardDefinition> comparator = new Comparator<RewardDefinition>() {
	    @Override
	    public int compare(RewardDefinition r1, RewardDefinition r2) {
	    	if (r1.getPriority() > r2.getPriority()) {
	    		return -1;
	    	}
	    	if (r1.getPriority() < r2.getPriority()) {
	    		return 1;
	    	}
	    	if (r1.getProgress() > r2.getProgress()) {
	    		return -1;
	    	}
	    	if (r1.getProgress() < r2.getProgress()) {
	    		return 1;
	    	}
	    	return 0;
	    }
	};  
	    
	/**
	 * Subclasses and the public constructors go through this one, which loads the stored counter
	 * and the shown flag before the image fields are set.
	 */
	private RewardDefinition(
			String key, int stringResId, boolean usePlurals, String dbProperty, 
			long[][] definition
	)
	{
		super();
				
		this.key = key;
		this.stringResId = stringResId;
		this.usePlurals = usePlurals;
		this.dbProperty = dbProperty;
		this.definition = new long[definition.length + 1][];
		
		// The padding row makes row index equal level, so getValue(0) is 0 and level 1 is the
		// first row given.
		this.definition[0] = new long[5];
		for (int i=0; i<definition.length; i++) {
			this.definition[i+1] = definition[i];
		}
		
		if (dbProperty != null) {
			// Restores the stored counter without offering rewards and without writing the value
			// back; the stored level is still read and, if the value passes higher thresholds,
			// raised and saved.
			setCurrentValue(F.toInt(GameActivity.dcm.getGameStateProperty(dbProperty, null), 0), false, false);
		}
		
		// The shown flag is stored per level, under the key, "_level_", the current level and
		// "_isShown", so reaching a new level starts with a fresh flag.
		this.isShown = F.toInt(
			GameActivity.dcm.getGameStateProperty(key+"_level_"+getCurrentLevel()+"_isShown", null), 
			0
		) == 1;
	}
	
	public RewardDefinition(
			String key, int stringResId, boolean usePlurals, String dbProperty, int resourceId, 
			long[][] definition
	)
	{
		this(key, stringResId, usePlurals, dbProperty, definition);
		this.resourceId = resourceId;
	}
	
	public RewardDefinition(
			String key, int stringResId, boolean usePlurals, String dbProperty, String fileName, 
			long[][] definition
	)
	{
		this(key, stringResId, usePlurals, dbProperty, definition);
		this.fileName = fileName;
	}

	/**
	 * Clears the counter, the level and the shown flags for levels 0 and 1 in the game state, then
	 * clears Quests; shown flags stored for higher levels stay as they were.
	 */
	public void reset()
	{
		this.level = 0;
		this.progress = 0;
		this.value = 0;
		this.isShown = false;
		hasChanged = true;
		
		GameActivity.dcm.setGameStateProperty(dbProperty, 0);
		GameActivity.dcm.setGameStateProperty(key+"_level_0_isShown", 0);
		GameActivity.dcm.setGameStateProperty(key+"_level_1_isShown", 0);
		GameActivity.dcm.setGameStateProperty(dbProperty+".level", 0);
		
		Quests.clear();
	}
	
	@Override
	public boolean isShown() 
	{
		return this.isShown;
	}

	@Override
	public void setShown(boolean isShown) 
	{
		// Only true is acted on: passing false leaves both the field and the stored flag
		// unchanged.
		if (isShown) {
			this.isShown = true;
			GameActivity.dcm.setGameStateProperty(key+"_level_"+getCurrentLevel()+"_isShown", 1);
			Quests.clear();
		}
	}
	
	@Override
	public void onHide()
	{
	}

	/**
	 * Replaces any earlier list; null entries are allowed, since dependanciesFinished skips them.
	 */
	public void setRewardToFinishFirst(RewardDefinition... finishThisFirst)
	{
		this.finishThisFirst = new ArrayList<RewardDefinition>();
		for (RewardDefinition def : finishThisFirst) {
			this.finishThisFirst.add(def);
		}
	}
	
	public boolean isVisibleInRewardsListWindow()
	{
		return isAvailable();
	}
	
	public int getPriority()
	{
		return 0; 
	}
	
	public boolean dependanciesFinished()
	{
		if (null != finishThisFirst) {
			for (RewardDefinition rd : finishThisFirst) {
				// A dependency blocks this reward while it is still available or not yet finished;
				// both must be over before this one can be offered.
				if (null != rd && (rd.isAvailable() || !rd.isFinished())) {
					return false;
				}
			}
		}
		return true;
	}
	
	public boolean isFinished()
	{
		// Because getCurrentValue is capped at the next threshold, this holds once the value
		// reaches it; since setCurrentValue lifts the level past every threshold met, after such a
		// call this only holds at the top level.
		return this.getCurrentValue() >= this.getNextValue();
	}
	
	public boolean isAvailable()
	{
		// All three must hold: the capped value below the last threshold, every dependency done,
		// and the next threshold not yet reached.
		return 
			this.getCurrentValue() < this.definition[this.definition.length-1][0] 
			&& this.dependanciesFinished()
			&& !this.isFinished();
	}
	
	public void checkValue()
	{
		if (this.dbProperty != null) {
			// Re-reads the stored counter and runs the full update, so a value written elsewhere
			// into the game state is counted and its levels are offered here.
			setCurrentValue(F.toInt(GameActivity.dcm.getGameStateProperty(dbProperty, null), 0));
		}
	}
	
	@Override
	public String getKey()
	{
		return this.key;
	}
	
	@Override
	public String getName()
	{
		return getName(getNextValue());
	}
	
	protected String getName(long nextValue)
	{
		if (key.equals(MINUTES_PLAYED)) {
			// Minutes are shown as whole hours by integer division: 180 becomes 3, and 90 becomes
			// 1.
			nextValue = Math.round(nextValue / 60L);
		}
		// With plurals the quantity passed is the value itself for 0 or 1 and 2 for anything
		// larger, and the value is also the format argument; otherwise the value is cast to int
		// and given to getString.
		return (this.usePlurals) 
				? GameActivity.instance.getResources().getQuantityString(
					stringResId, 
					(nextValue <= 1) ? (int) nextValue : 2,  
					nextValue
				)
				: GameActivity.instance.getResources().getString(stringResId, (int) nextValue);
	}
	
	@Override
	public String getButtonText()
	{
		return null;
	}
	
	@Override
	public View.OnClickListener getButtonListener()
	{
		return null;
	}
	
	public long getCurrentValue()
	{
		// Caps the raw counter, so a value of 60 with the next threshold at 50 reads as 50.
		return Math.min(
			this.value,
			this.getNextValue()
		);
	}
	
	public long getNextValue()
	{
		return this.getValue(this.getNextLevel());
	}
	
	public long getPreviousValue()
	{
		return this.getValue(this.getPreviousLevel());
	}
	
	public long getValue(int level)
	{
		return definition[level][0];
	}
	
	public int getCurrentLevel()
	{
		return this.level;
	}
	
	public int getPreviousLevel()
	{
		// Clamped to the table, so level 0 gives 0 and level 1 gives the padding row.
		return Math.min(this.definition.length-1, Math.max(0, this.level-1));
	}
	
	public int getNextLevel()
	{
		// Never goes past the top level, so at the top the next value is the last threshold and
		// the capped value equals it.
		return Math.min(this.getMaxLevel(), this.getCurrentLevel()+1);
	}
	
	@Override
	public long getNextLevelCash() 
	{
		return this.getCashReward(this.getNextLevel());
	}
	
	@Override
	public long getNextLevelGold() 
	{
		return 0;
	}
	
	@Override
	public long getNextLevelDiamonds() 
	{
		return this.getDiamondReward(this.getNextLevel());
	}
	
	@Override
	public long getNextLevelXP() 
	{
		return this.getXpReward(this.getNextLevel());
	}
	
	public long getCashReward(int level)
	{
		return this.definition[level][1];
	}
	
	public long getDiamondReward(int level)
	{
		return this.definition[level][2];
	}
	
	public long getXpReward(int level)
	{
		return this.definition[level][3];
	}
	
	public long getValueNeededForNextReward(int level)
	{
		return this.definition[level][0];
	}
	
	public int getMaxLevel()
	{
		return this.definition.length - 1;
	}
	
	public void plusOne()
	{
		// Adds to the capped value, so at the top level with threshold 200 the counter is set to
		// 201 on each call and stays there.
		this.setCurrentValue(this.getCurrentValue()+1);
	}
	
	@Override
	public String getProgressAsString()
	{
		long current = getCurrentValue();
		long next = getNextValue();
		if (key.equals(MINUTES_PLAYED)) {
			// Minutes again shown as hours, so 120 of 180 minutes reads "2/3".
			current = Math.round(current / 60L);
			next = Math.round(next / 60L);
		}
		// Values above 1000 are passed to F.numberFormat, smaller ones are printed as plain
		// digits.
		return String.format(
			"%s/%s",
			(current > 1000) ? F.numberFormat(current, false) : String.valueOf(current),
			(next > 1000) ? F.numberFormat(next, false) : String.valueOf(next)
		);
	}
	
	public int getCompareProgressRelative()
	{
		// 0 <= x <= 5
		long current = getCurrentValue();
		long next = getNextValue();
		// The current value is capped at the next value, so the share of it in fifths is 0 to 5.
		return (int)((current == 0 || next == 0) ? 0 : (current * 5 / next));
	}
	
	public int getCompareProgressAbsolute()
	{
		long current = getCurrentValue();
		long next = getNextValue();
		// Amount still missing for the next level, for example 50 minus 30 gives 20; it is 0 at
		// the top level.
		return (int)(next - current);
	}
	
	@Override
	public int getProgressRelative(long max)
	{
		long current = getCurrentValue();
		long next = getNextValue();
		// Share of the next threshold scaled to max, for example 30 of 50 with max 100 gives 60; a
		// zero value gives 0.
		return (int)((current == 0 || next == 0) ? 0 : (current * max / next));
	}
	
	public void setCurrentValue(long value)
	{
		this.setCurrentValue(value, true);
	}
	
	private void setCurrentValue(long value, boolean addReward)
	{
		this.setCurrentValue(value, addReward, true);
	}
	
	/**
	 * Rewards without a stored property are never updated: value, level and progress stay as they
	 * are.
	 */
	private void setCurrentValue(long value, boolean addReward, boolean updateValueInDb)
	{
		if (this.dbProperty != null) {
			
			hasChanged = hasChanged || this.value != value;
			this.value = value;
			
			if (updateValueInDb) {
				GameActivity.dcm.setGameStateProperty(dbProperty, value);
			}

			int l, prevLevel;
			// The level is read back from the game state rather than taken from the field, so the
			// stored level decides which rewards have already been offered.
			this.level = prevLevel = F.toInt(GameActivity.dcm.getGameStateProperty(this.dbProperty+".level"), 0);
			
			int maxLevel = this.getMaxLevel();
			
			if (this.level < maxLevel) {
				// The loop does not stop after one level: a jump from level 0 to a value of 60 on
				// thresholds 10, 50, 200 passes levels 1 and 2 and offers both in turn.
				for (l=this.level+1; l<=maxLevel; l++) {
					if (value >= this.getValueNeededForNextReward(l)) {
						if (addReward) {
							// getName is called before the level is raised, so its next level is l
							// and the name shows the threshold just reached.
							Reward.add(
								this, this.getName(), this.getBitmap(), l, 
								this.getCashReward(l), 0L, this.getDiamondReward(l), this.getXpReward(l), 
								Tutorial.isFinished()
							);
						}
						if (this.getDiamondReward(l) > 0) {
							Game.diamondsReceivedFromReward(
								this.key + ": " + this.getNextValue(),
								this.getDiamondReward(l)
							);
						}
						this.level = l;
						// Reaching a level clears the shown flag so the new level's reward can be
						// shown.
						this.isShown = false;
					}
				}
			}
			
			// Only a changed level is written back.
			if (prevLevel != this.level) {
				// Save level number to GameState
				GameActivity.dcm.setGameStateProperty(dbProperty+".level", this.level);
			}
			
			// The previous value comes from the level below the current one: at level 2 with value
			// 60 on 10, 50, 200 the result is (60 - 10) * 100 / (200 - 10) = 26; at level 1 with
			// value 30 it is 30 * 100 / 50 = 60, and at the top it is 100.
			long prev = this.getPreviousValue();
			long curr = this.getCurrentValue();
			long next = this.getNextValue();
			
			// When the value sits exactly on the previous threshold the share of the whole next
			// threshold is used instead, for example 0 * 100 / 10 = 0 at the start.
			if (prev == curr) {
				this.progress = (int)(curr *100 / next);
			} else {
				this.progress = (int)((curr - prev) * 100 / (next - prev));
			}
		}
	}
	
	private long getMaxValue()
	{
		return definition[definition.length-1][0];
	}
	
	public void skip()
	{
		// Sets the counter to the last threshold without calling Reward.add, so every level is
		// reached and stored but none is handed out.
		setCurrentValue(this.getMaxValue(), false);
	}
	
	protected int getProgress()
	{
		return this.progress;
	}
	
	@Override
	public Bitmap getBitmap()
	{
		Bitmap bitmap;
		// A file name wins over a resource id, and either wins over the default reward drawable;
		// files are loaded from images/rewards at 124 by 124.
		if (this.fileName != null) {
			String location = "images/rewards/"+this.fileName;
			bitmap = ResourceManager.getBitmap(location, 124, 124);
		} else if (resourceId != null) {
			bitmap = BitmapFactory.decodeResource(Game.instance.getResources(), resourceId);
		} else {
			bitmap = BitmapFactory.decodeResource(Game.instance.getResources(), R.drawable.reward);
		}
		return bitmap;
	}

    /**
     * Same order as getBitmap, but files come from images/rewards/small at 75 by 75; resource
     * drawables are decoded the same way as in getBitmap.
     */
    public Bitmap getSmallBitmap() {
        Bitmap bitmap;
        if (this.fileName != null) {
            String location = "images/rewards/small/" + this.fileName;
            bitmap = ResourceManager.getBitmap(location, 75, 75);
        } else if (resourceId != null) {
            bitmap = BitmapFactory.decodeResource(Game.instance.getResources(), resourceId);
        } else {
            bitmap = BitmapFactory.decodeResource(Game.instance.getResources(), R.drawable.reward);
        }
        return bitmap;
    }
	
}
