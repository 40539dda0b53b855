package interfaces;

/**
 * The running game as the engine and the units see it (SSActivity.currentGame); game.Game implements it.
 */
public interface Game
{
	public Grid getGrid();

	public long getAmountDiamonds();

	public void substractCash(long cash);

	public void substractGold(long gold);

	public void substractDiamonds(long diamonds);

	public void addXP(long xp);
}
