package engine;

/**
 * One product of the shop (a diamond or cash pack) as the store offers it.
 */
public class PricePoint
{
	public String name;
	public String euroPrice;
	public long cashAmount;
	public long diamondsAmount;
	public int discountRate;

	public PricePoint(String name, String euroPrice, long cashAmount, long diamondsAmount, int discountRate)
	{
		this.name = name;
		this.euroPrice = euroPrice;
		this.cashAmount = cashAmount;
		this.diamondsAmount = diamondsAmount;
		this.discountRate = discountRate;
	}
}
