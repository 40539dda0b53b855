/*
 * Declares the calls the game makes on its head-up display; showConfirmIcons and update come both
 * with and without an argument, so an implementation supplies both forms.
 */
package interfaces;

/**
 * The head-up display over the game (gui.HUD).
 */
public interface HUD
{
	public void checkSocial();

	public void clearAttention();

	public void drop();

	public void hideActionIcons();

	public void hideConfirmIcons();

	public boolean isVisible();

	public void reload();

	public void setEnableHardwareRendering(boolean enable);

	public void showActionIcons();

	public void showConfirmIcons();

	public void showConfirmIcons(boolean showMirror);

	public void showHelpDescription(String text);

	public void showHelpDescriptionForced(String text);

	public void update();

	public void update(boolean force);
}
