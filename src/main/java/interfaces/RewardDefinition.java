/*
 * Declares what the reward windows read from a reward: its picture, name, button text and
 * listener, progress, the next level's cash, diamonds, gold and XP, and a shown flag.
 */
package interfaces;

import android.graphics.Bitmap;
import android.view.View;

/**
 * A reward as the reward windows see it (definitions.RewardDefinition).
 */
public interface RewardDefinition
{
	public Bitmap getBitmap();

	public View.OnClickListener getButtonListener();

	public String getButtonText();

	public String getKey();

	public String getName();

	public long getNextLevelCash();

	public long getNextLevelDiamonds();

	public long getNextLevelGold();

	public long getNextLevelXP();

	public String getProgressAsString();

	public int getProgressRelative(long max);

	public boolean isShown();

	public void onHide();

	public void setShown(boolean isShown);
}
