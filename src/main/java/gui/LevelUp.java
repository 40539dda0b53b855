/*
 * Shows the level-up window for one level, lists up to two objects that unlock at that level, and
 * grants that level's cash and diamond rewards. Levels can be queued with add and are taken out
 * one at a time by check, but only while no other window is visible. open creates or reuses the
 * single static instance, stores the level, and runs update before show. update fills the views,
 * applies the rewards, reports the level-up and records when the window appeared. hide clears the
 * instance, so the next open inflates a fresh window.
 */
package gui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.soldarix.ciabasis.R;

import common.F;

import definitions.LevelDefinition;
import definitions.ObjectDefinition;

import engine.GameActivity;

import game.Game;
import game.GameState;
import game.Sfx;

import gui.component.Button;

import java.util.ArrayList;

import managers.AdManager;
import managers.ObjectManager;
import managers.WindowManager;

public class LevelUp extends Window
{	
	/**
	 * The window in use; checkInstance creates and inflates it, and hide sets it back to null.
	 */
	private static LevelUp instance;
	// set attributes
	private int levelId;
	
	private Button close;
	private TextView level;
    private TextView earning;
	private TextView object1name;
	private ImageView object1preview;
	private TextView object2name;
	private ImageView object2preview;
	private View buildings;
	private View diamondsBonus;
	private TextView diamondsBonusAmount;
	// listener variables
	private long lastShowed = 0;

	/**
	 * Pending level numbers in first-in, first-out order. The list is static, so levels added
	 * while no window exists are kept until check takes them.
	 */
	private static ArrayList<Integer> list = new ArrayList<Integer>();
	
	private LevelUp() { super(R.layout.levelup, true); }
	
	/**************************************************************************
	 * Call this to open. Checks instance.
	 **************************************************************************/
	public static void open(int lvl)
	{
		// update grants the rewards and runs before show. A call that comes while the window is
		// visible does nothing, so that level is neither shown nor rewarded.
		if (!isOpen())
		{
			checkInstance();
			instance.levelId = lvl;

			instance.update();
			instance.show();
			// Guide text depends on the level: 1–2 gets the first message, 3–5 the second and 6
			// the third. Level 7 and above get no guide.
			if (lvl <= 2)
				CiaGuide.show(Game.Character.SARAH, R.drawable.xp, GameActivity.instance.getResources().getString(R.string.guide_level_up_1));
			else if (lvl <= 5)
				CiaGuide.show(Game.Character.SARAH, R.drawable.xp, GameActivity.instance.getResources().getString(R.string.guide_level_up_2));
			else if (lvl == 6)
				CiaGuide.show(Game.Character.SARAH, R.drawable.xp, GameActivity.instance.getResources().getString(R.string.guide_level_up_3));
		}
	}
	
	/**************************************************************************
	 * Closes the window if open
	 **************************************************************************/
	public static void close()
	{
		if (instance != null) instance.hide();
	}
	
	// store the instance when open and null when closed
	public void hide()
	{
		CiaGuide.close();
		super.hide();
		// The guide is closed, then the window is hidden and an interstitial is requested. The
		// instance is cleared last, so isOpen turns false after this returns.
		AdManager.showInterstitial(AdManager.InterstitialType.LEVELUP);
		instance = null;
	}
	
	public static void checkInstance()
	{
		if (instance == null)
		{
			instance = new LevelUp();
			instance.inflate();
		}
	}

	public static boolean isOpen()
	{
		// The instance must exist and WindowManager must also report the window visible. A created
		// but hidden instance counts as closed.
		return (instance != null && WindowManager.isVisible(LevelUp.class.getName()));
	}	
	
	public void getElements(){
		View view = getView();
		this.close = (Button) view.findViewById(R.id.close_message);
		this.level = (TextView) view.findViewById(R.id.level);
		this.earning = (TextView)view.findViewById(R.id.earning);
		this.object1name = (TextView)view.findViewById(R.id.building1_name);
		this.object1preview = (ImageView)view.findViewById(R.id.building1_preview);
		this.object2name = (TextView)view.findViewById(R.id.building2_name);
		this.object2preview = (ImageView)view.findViewById(R.id.building2_preview);
		this.buildings = view.findViewById(R.id.buildings);
		this.diamondsBonus = view.findViewById(R.id.diamonds_bonus);
		this.diamondsBonusAmount = (TextView) view.findViewById(R.id.diamonds_amount);
	}
	
	public void addListeners(){
		
		// Close ---------------------------------------------------------------
		this.close.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (hasFocus()){
					long now = System.currentTimeMillis();
					// Example: if update finished at 10 000 ms, a tap at 11 000 ms is ignored and
					// a tap at 11 600 ms closes the window.
					if(now - lastShowed > 1500)
						hide();
				}
			}
		});
	}
	
	public void update(){
		ArrayList<String> unlockKeys;
		ArrayList<String> unlockNames;
		
		ArrayList<String> objectsWithUnlockLevel = ObjectDefinition.getKeysWithPropertyName("unlockLevel");
		
		LevelDefinition ld = new LevelDefinition(levelId);
		String earnings = "";
		String cash = GameActivity.instance.getResources().getString(R.string.cash);
		String diamonds = GameActivity.instance.getResources().getString(R.string.diamonds);
		unlockKeys = new ArrayList<String>();
		unlockNames = new ArrayList<String>();

		int len=objectsWithUnlockLevel.size();
		for(int i = 0; i < len; i++){
			// An object qualifies when its unlockLevel, read as an int with 0 as the fallback,
			// equals this level. It must also be a destination or exist in ObjectManager.
			if(F.toInt(ObjectDefinition.getProperty(objectsWithUnlockLevel.get(i), "unlockLevel"), 0) == levelId){
				if(ObjectManager.isDestination(objectsWithUnlockLevel.get(i))||ObjectManager.exists(objectsWithUnlockLevel.get(i))){
					unlockKeys.add(objectsWithUnlockLevel.get(i));
					unlockNames.add(ObjectDefinition.getProperty(objectsWithUnlockLevel.get(i), "name"));
				}
			}
		}
		long cashReward = ld.getCash();
		long diamondsReward = ld.getDiamonds();

		// no buildings unlocked at this level: give at least 100 diamonds
		if((unlockKeys == null || unlockKeys.size() == 0) && diamondsReward <= 100) {
			diamondsReward = 100;
		}

		if(unlockKeys ==null || unlockKeys.size()==0)
			buildings.setVisibility(View.GONE);
		
		// If the cash reward is 0, earnings stays empty and the "received" text is formatted with
		// an empty string.
		if(cashReward>0)
			earnings = F.numberFormat(cashReward, false) + " " +  cash;
		
		if (diamondsReward > 0) {
			diamondsBonus.setVisibility(View.VISIBLE);
			diamondsBonusAmount.setText(F.numberFormat(diamondsReward, false)	+ " " + diamonds + "!");
		} else {
			diamondsBonus.setVisibility(View.GONE);
		}

		level.setText(GameActivity.instance.getResources().getString(R.string.you_have_reached_level, levelId));
		earning.setText(GameActivity.instance.getResources().getString(R.string.you_have_received, earnings));
		
		// Only the first two qualifying objects are shown. The second slot is hidden when there is
		// only one; any further objects are not displayed.
		if(unlockKeys != null && unlockKeys.size()!=0){
			if(unlockKeys.get(0)!=null && !unlockKeys.get(0).equals("")){
				this.setDirtyBitmap(object1preview,ObjectManager.getPreviewBitmap(unlockKeys.get(0)));
				object1name.setText(unlockNames.get(0));
			}
			if(unlockKeys.size()<=1 || unlockKeys.get(1)==null || unlockKeys.get(1).equals("")){
				object2preview.setVisibility(View.GONE);
				object2name.setVisibility(View.GONE);
			} else {
				object2preview.setVisibility(View.VISIBLE);
				object2name.setVisibility(View.VISIBLE);
				this.setDirtyBitmap(object2preview,ObjectManager.getPreviewBitmap(unlockKeys.get(1)));
				object2name.setText(unlockNames.get(1));
			}			
		}
		
		// keep game alive
		Game.keepAlive();
		Sfx.applause();	
		// The rewards are applied here, inside update, so each call to update grants them again.
		if (diamondsReward > 0)
			Game.diamondsReceivedFromUplevelling(diamondsReward);
		GameState.addCash(cashReward, false);
		GameState.addDiamonds(diamondsReward);

		lastShowed = System.currentTimeMillis();
		
		Game.levelUp(levelId);
		Game.trackLevelUpEvent(levelId, Game.getTotalMinutesPlayedStatic());
		
		GameActivity.string("TAPJOY_PPA_LEVEL_5");
		GameActivity.string("TAPJOY_PPA_LEVEL_10");
		
		MaxedOut.recheck();
	}
	
	public static void add(Integer level)
	{
		list.add(level);
	}
	
	public static boolean check()
	{
		// don't open level ups when others are visible
		if (list.size() != 0 && !WindowManager.isAnyWindowVisible())
		{	
			// Takes the oldest queued level. No other window is visible, so open is not blocked by
			// isOpen. Returns false when the queue is empty or another window is showing.
			int level = list.remove(0);
			open(level);
			return true;
		}
		return false;
	}
}
