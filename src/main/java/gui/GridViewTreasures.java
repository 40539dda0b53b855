/*
 * Builds the shop's currency offers as TreasureExchange entries. Each entry is drawn into a bitmap
 * and holds a Runnable that makes the purchase or exchange. One attach overload fills up to five
 * ImageViews from diamond price points. The other fills a TwoWayGridView with diamond packages in
 * one row and cash packages in the second, or three diamond-to-cash exchanges when no cash package
 * was added. Both overloads replace the static treasures list, which every click listener reads by
 * index when clicked, and dropCache detaches the grid and clears that state.
 */
package gui;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.soldarix.ciabasis.R;

import common.F;

import definitions.Variables;

import engine.GameActivity;
import engine.PricePoint;

import game.Game;
import game.GameState;

import gui.component.TextStrokeView;
import gui.component.TwoWayAdapterView;
import gui.component.TwoWayGridView;

import java.util.ArrayList;

import managers.ApiManager;
import managers.ResourceManager;
import managers.WindowManager;

public class GridViewTreasures
{	
	/**
	 * Shared by both attach overloads and read by the click listeners when a click happens, so
	 * whichever attach ran last decides what an index buys.
	 */
	private static ArrayList<TreasureExchange> treasures;
	/**
	 * Set only by the grid overload of attach, and only when a non-null grid is passed.
	 */
	private static TwoWayGridView view;
	
	/**
	 * Releases the grid and the offer list: it removes the click listener, unbinds the view's
	 * drawables and nulls both static fields, so a click handled after this finds no list.
	 */
	public static void dropCache()
	{
		if (view != null)
		{
			view.setOnItemClickListener(null);
			// The adapter is detached only when the running SDK is exactly Honeycomb; on other
			// versions it stays set on the view.
			if (android.os.Build.VERSION.SDK_INT == android.os.Build.VERSION_CODES.HONEYCOMB)
				view.setAdapter(null);
				
			Window.unbindDrawables(view);
		}
		view = null;
		if (treasures != null)
			treasures.clear();
		treasures = null;
	}
	
	/**
	 * Fills five fixed slots from the diamond price points, in list order. A slot with no entry is
	 * set to GONE, so with three packages only currency1 to currency3 remain visible and
	 * clickable.
	 */
	public static void attach(final Context context, ImageView currency1, ImageView currency2, ImageView currency3, ImageView currency4, ImageView currency5)
	{
		treasures = new ArrayList<TreasureExchange>();
			
		// Price points whose name was already seen are skipped, so a repeated name yields one
		// offer.
		ArrayList<String> processedPricePoints = new ArrayList<String>();
		// Numbers the bundled images and the tracking labels: the first package uses
		// diamonds_pack2.png and is reported as package #1.
		int pack = 2;

		ArrayList<PricePoint> pricepoints = ApiManager.getPricePointsDiamonds(Game.instance);
		for (final PricePoint pp: pricepoints)
		{
			if (!processedPricePoints.contains(pp.name))
			{
				final int pakket = pack-1;
				processedPricePoints.add(pp.name);
				
				treasures.add(new TreasureExchange (false, false, false, ResourceManager.getBitmapUnscaled("images/diamonds_pack"+pack+".png"), R.drawable.diamond, 0, 0, F.numberFormat(pp.diamondsAmount, false), "", pp.euroPrice, pp.discountRate, new Runnable()
				{
					public void run()
					{
						Game.instance.purchase(pp);
						Game.buttonClicked("Purchase option", "Diamond package #"+pakket);
						GameActivity.trackClickEvent("Diamond package #"+pakket);
					}
				}));
				
				pack++;
			}
		}
		// Each listener looks up its index in the static list when clicked rather than keeping the
		// entry, so a later attach changes what the slot buys.
		currency1.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v) { treasures.get(0).buy(); } });
		currency2.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v) { treasures.get(1).buy(); } });
		currency3.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v) { treasures.get(2).buy(); } });
		currency4.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v) { treasures.get(3).buy(); } });
		currency5.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v) { treasures.get(4).buy(); } });
		
		// getBitmap inflates and draws a layout on each call, so each visible slot renders its
		// offer once here.
		if (treasures.size() > 0)
			currency1.setImageBitmap(treasures.get(0).getBitmap());
		else
			currency1.setVisibility(View.GONE);

		if (treasures.size() > 1)
			currency2.setImageBitmap(treasures.get(1).getBitmap());
		else
			currency2.setVisibility(View.GONE);

		if (treasures.size() > 2)
			currency3.setImageBitmap(treasures.get(2).getBitmap());
		else
			currency3.setVisibility(View.GONE);

		if (treasures.size() > 3)
			currency4.setImageBitmap(treasures.get(3).getBitmap());
		else
			currency4.setVisibility(View.GONE);

		if (treasures.size() > 4)
			currency5.setImageBitmap(treasures.get(4).getBitmap());
		else
			currency5.setVisibility(View.GONE);
	}

	/**
	 * Does nothing when the grid is null. Otherwise it builds both rows, interleaves them into the
	 * static list and installs an adapter and an item-click listener that buys the entry at the
	 * clicked position.
	 */
	public static void attach(final Context context, TwoWayGridView gridView)
	{
		if (gridView != null)
		{
			view = gridView;

			ArrayList<String> processedPricePoints = new ArrayList<String>();
			int pack = 2;
	        
			ApiManager.isOfferwallSale();
		    // A private sale counts as a sale for both diamonds and cash. During a sale each
		    // package shows the sale image, its struck-through second value is half the amount,
		    // and its tracking label gets " (sale)".
		    boolean saleContainsDiamonds = ApiManager.isDiamondsSale() || ApiManager.isPrivateSale();
		    boolean saleContainsCash = ApiManager.isCashSale() || ApiManager.isPrivateSale();

			// Stays 0 when the game is in beta or every cash price point was skipped, which
			// switches the second row to diamond exchanges.
			int cashPricepointsAdded = 0;
		    
			treasures = new ArrayList<TreasureExchange>();
			
			ArrayList<TreasureExchange> row1Treasures = new ArrayList<TreasureExchange>();
			ArrayList<TreasureExchange> row2Treasures = new ArrayList<TreasureExchange>();

			ArrayList<PricePoint> pricepointsDiamonds = ApiManager.getPricePointsDiamonds(Game.instance);
			ArrayList<PricePoint> pricepointsCash = ApiManager.getPricePointsCash(Game.instance);

			// In beta no price-point packages are built, so the grid shows only the three exchange
			// offers.
			if (!Game.isBeta())
			{
				// Holds the first price point processed, not the lowest priced one. Later points
				// are compared against it.
				PricePoint cheapest = null;
				for (final PricePoint pp: pricepointsDiamonds)
				{		
					// The name set is shared with the cash loop below, so a cash point named like
					// a diamond point is skipped.
					if (!processedPricePoints.contains(pp.name))
					{
						final int pakket = pack-1;
						processedPricePoints.add(pp.name);
						
						int discountRate = 0;
						// The first package always gets a discount of 0. A later one gets a
						// discount only if it holds more diamonds than the reference point.
						if (cheapest == null)
							cheapest = pp;
						else if (pp.diamondsAmount > cheapest.diamondsAmount)
						{
							double cheapestPrice = F.toDouble(cheapest.euroPrice, 0);
							double thisPrice = F.toDouble(pp.euroPrice, 0);

							if (cheapestPrice > 0 && thisPrice > 0)
							{
								// Percentage saved against scaling the reference point's price.
								// For a reference of 100 diamonds at 1.00 and this point at 500
								// for 4.00, the scaled price is 5.00, so 100 - 80 = 20.
								double discount = 100-100*thisPrice/(pp.diamondsAmount * cheapestPrice / cheapest.diamondsAmount);
								// Rounds up to the next multiple of 5: 20 stays 20, 17 becomes 20,
								// and 0 or a negative value gives 0.
								while (discount > 0)
								{
									discount -= 5;
									discountRate += 5;
								}
							}
						}
						
						row1Treasures.add(new TreasureExchange (
								saleContainsDiamonds, 
								true, 
								saleContainsDiamonds,
								ResourceManager.getBitmapUnscaled("images/diamonds_pack"+(pack+1)+".png"), 
								R.drawable.diamond, 
								0, 
								0, 
								F.numberFormat(pp.diamondsAmount, false), 
								saleContainsDiamonds ? F.numberFormat(pp.diamondsAmount/2, false) : "", 
								Game.instance.getLocalPrice(pp), 
									discountRate, new Runnable()
								{
									public void run()
									{
										Game.instance.purchase(pp);
										Game.buttonClicked("Purchase option", "Diamond package #"+pakket+(saleContainsDiamonds ? " (sale)" : ""));
										Game.trackClickEvent("Diamond package #"+pakket+(saleContainsDiamonds ? " (sale)" : ""));
									}
								}
							));
						
						pack++;
					}
				}
				
				// Restarts the numbering for cash packages. The processed-name list is kept.
				pack = 2;
				cheapest = null;
				for (final PricePoint pp: pricepointsCash)
				{		
					if (!processedPricePoints.contains(pp.name))
					{
						final int pakket = pack-1;
						processedPricePoints.add(pp.name);
						
						int discountRate = 0;
						if (cheapest == null)
							cheapest = pp;
						else if (pp.cashAmount > cheapest.cashAmount)
						{
							double cheapestPrice = F.toDouble(cheapest.euroPrice, 0);
							double thisPrice = F.toDouble(pp.euroPrice, 0);

							if (cheapestPrice > 0 && thisPrice > 0)
							{
								double discount = 100 - (100*thisPrice) / (pp.cashAmount * cheapestPrice / cheapest.cashAmount);
								while (discount > 0)
								{
									discount -= 5;
									discountRate += 5;
								}
							}
						}
						
						cashPricepointsAdded++;
						
						row2Treasures.add(new TreasureExchange (
								saleContainsCash, 
								true, 
								saleContainsCash, 
								ResourceManager.getBitmapUnscaled("images/cash_pack"+(pakket*2)+".png"), 
								R.drawable.cash, 
								0, 
								0, 
								F.numberFormat(pp.cashAmount, false), 
								saleContainsCash ? F.numberFormat(pp.cashAmount/2, false) : "", 
								Game.instance.getLocalPrice(pp), 
								discountRate, 
								new Runnable()
								{
									public void run()
									{
										Game.instance.purchase(pp);
										Game.buttonClicked("Purchase option", "Cash package #"+pakket+(saleContainsCash ? " (sale)" : ""));
										Game.trackClickEvent("Cash package #"+pakket+(saleContainsCash ? " (sale)" : ""));
									}
								}
							));
						
						pack++;
					}
				}
				
			}
			
			// Without cash price points, offer diamond-to-cash exchanges instead
			if (cashPricepointsAdded==0)
			{
				// The smallest exchange is worth 90% of what 50 diamonds translate to, rounded by
				// roundNice, but never less than 50000.
				long pakket1cash = Variables.roundNice(Variables.translateDiamondsToCash(50) * 9 / 10);
				if (pakket1cash < 50000)
					pakket1cash = 50000;

				// The 100- and 200-diamond tiers start at 2x and 4x the 50-diamond amount, e.g.
				// 100000 and 200000 from 50000. They are then raised by 20% and 50% before
				// roundNice (120000 and 300000) to reward the larger exchange.
				long pakket2cash = pakket1cash * 100 / 50;
				long pakket3cash = pakket1cash * 200 / 50;
				
				long pakket1old = pakket1cash;
				long pakket2old = pakket2cash;
				long pakket3old = pakket3cash;
				
				long pakket2new = Variables.roundNice(pakket2cash*120/100); 
				long pakket3new = Variables.roundNice(pakket3cash*150/100); 
				
				// Exchange entries show a struck-through old amount as value2 and the diamond cost
				// with a diamond icon as value3. The first tier has no old amount, so its value2
				// slot is hidden.
				row2Treasures.add(new TreasureExchange (
						false, 
						false, 
						true, 
						ResourceManager.getBitmapUnscaled("images/cash_pack2.png"),
						R.drawable.cash,
						0,
						R.drawable.diamond, 
						F.numberFormat(pakket1old, false), 
						"", 
						String.valueOf(50), 
						0, 
						new Runnable()
						{
							public void run()
							{
								Runnable r = new Runnable()
								{
									public void run()
									{
										// Windows are closed before the balance changes, so the
										// money dialog is shown by itself.
										WindowManager.closeAll();
										GameState.substractDiamonds(50);
										MoneyReceived.show("", pakket1old, 0);
										
										Game.trackDiamondsEvent("Exchange to cash (shop menu)", 50);
										Game.diamondsSpentOnExchangeToCashInCurrencyMeny(50);
									}
								};
								
								// The diamond balance is checked before anything is deducted. With
								// too few diamonds only an error is shown and the balance stays
								// the same.
								if (GameState.getAmountDiamonds() < 50)
									ErrorMessage.show(Game.string(R.string.you_need_more_diamonds));
								else
							        r.run();
							}
						}));
				row2Treasures.add(new TreasureExchange (
						false, 
						false, 
						true, 
						ResourceManager.getBitmapUnscaled("images/cash_pack4.png"),
						R.drawable.cash,
						0,
						R.drawable.diamond, 
						F.numberFormat(pakket2new, false), 
						F.numberFormat(pakket2old, false), 
						String.valueOf(100), 
						0, 
						new Runnable()
						{
							public void run()
							{
								Runnable r = new Runnable()
								{
									public void run()
									{
										WindowManager.closeAll();
										GameState.substractDiamonds(100);
										MoneyReceived.show("", pakket2new, 0);

										Game.trackDiamondsEvent("Exchange to cash (shop menu)", 100);
										Game.diamondsSpentOnExchangeToCashInCurrencyMeny(100);
										
									}
								};
								if (GameState.getAmountDiamonds() < 100)
									ErrorMessage.show(Game.string(R.string.you_need_more_diamonds));
								else
							        r.run();
							}
						}));
				row2Treasures.add(new TreasureExchange (
						false, 
						false, 
						true, 
						ResourceManager.getBitmapUnscaled("images/cash_pack6.png"),
						R.drawable.cash,
						0,
						R.drawable.diamond, 
						F.numberFormat(pakket3new, false), 
						F.numberFormat(pakket3old, false), 
						String.valueOf(200), 
						0, 
						new Runnable()
						{
							public void run()
							{
								Runnable r = new Runnable()
								{
									public void run()
									{
										WindowManager.closeAll();
										GameState.substractDiamonds(200);
										MoneyReceived.show("", pakket3new, 0);
										
										Game.trackDiamondsEvent("Exchange to cash (shop menu)", 200);
										Game.diamondsSpentOnExchangeToCashInCurrencyMeny(200);
									}
								};
								if (GameState.getAmountDiamonds() < 200)
									ErrorMessage.show(Game.string(R.string.you_need_more_diamonds));
								else
							        r.run();
							}
						}));
			}
			
			// Interleave both rows so the two-way grid shows them in columns
			for (int i=0; i<Math.max(row1Treasures.size(), row2Treasures.size()); i++)
			{
				if (i < row1Treasures.size())
					treasures.add(row1Treasures.get(i));
				if (i < row2Treasures.size())
					treasures.add(row2Treasures.get(i));
			}
			
			TreasuresAdapter adapter = new TreasuresAdapter(context, treasures);
			view.setAdapter(adapter);
			view.setOnItemClickListener(new TwoWayAdapterView.OnItemClickListener()
			{
				@Override
				public void onItemClick(TwoWayAdapterView parent, View v, int position, long id)
				{
					treasures.get(position).buy();
				}
	        });
		}
		
	}
	
	/**
	 * One offer card: up to three value slots with optional icons, an optional sale image or
	 * discount badge, a package image, and the action to run when bought.
	 */
	static class TreasureExchange
	{
		private int icon1ResourceId;
		private int icon2ResourceId;
		private int icon3ResourceId;
		
		/**
		 * Applies only to the second value slot. The first and third slots are always drawn
		 * without strike-through.
		 */
		private boolean strikeThrough;
		private Bitmap bitmap;
		private Runnable runnable;

		private String value1;
		private String value2;
		private String value3;
		
		private boolean showSale;
		private boolean showNoAds;
		/**
		 * Shown as a "-N%" badge only when no sale image is shown.
		 */
		private int discountRate;
		
		public TreasureExchange(
				boolean showSale,
				boolean showNoAds,
				boolean strikeThrough,
				Bitmap image, 
				int icon1ResourceId, 
				int icon2ResourceId, 
				int icon3ResourceId, 
				String value1, 
				String value2, 
				String value3,
				int discountRate,
				Runnable runnable)
		{
			this.showSale = showSale;
			this.showNoAds = showNoAds;
			this.strikeThrough = strikeThrough;
			this.bitmap = image;
			
			this.icon1ResourceId = icon1ResourceId;
			this.icon2ResourceId = icon2ResourceId;
			this.icon3ResourceId = icon3ResourceId;
			
			this.value1 = value1;
			this.value2 = value2;
			this.value3 = value3;
			
			this.discountRate = discountRate;
			this.runnable = runnable;
		}
		
		/**
		 * Runs the stored action directly. Balance checks, if any, are inside the Runnable.
		 */
		public void buy()
		{
			runnable.run();
		}
		
		
		/**
		 * Inflates a new layout on each call, fills it from the fields, and draws it into a new
		 * transparent bitmap.
		 */
		public Bitmap getBitmap()
		{
			// Inflate
			View view = Game.instance.inflate(R.layout.currency_option_large);

	    	View discount = view.findViewById(R.id.discount);
	        ImageView image = (ImageView) view.findViewById(R.id.image);

	    	View currency1 = view.findViewById(R.id.currency1);
	    	View currency2 = view.findViewById(R.id.currency2);
	    	View currency3 = view.findViewById(R.id.currency3);

	        TextStrokeView currency1value = (TextStrokeView) view.findViewById(R.id.currency1_value);
	        TextStrokeView currency2value = (TextStrokeView) view.findViewById(R.id.currency2_value);
	        TextStrokeView currency3value = (TextStrokeView) view.findViewById(R.id.currency3_value);
			TextStrokeView discountValue = (TextStrokeView) view.findViewById(R.id.discount_value);
			
			
	        ImageView currency1Image = (ImageView) view.findViewById(R.id.currency1_image);
	        ImageView currency2Image = (ImageView) view.findViewById(R.id.currency2_image);
	        ImageView currency3Image = (ImageView) view.findViewById(R.id.currency3_image);

	        ImageView sale = (ImageView) view.findViewById(R.id.sale);
	        
	        
	        // Set values
	        
	        if (!showSale && discountRate > 0)
	        {
				discount.setVisibility(View.VISIBLE);
				discountValue.setText("-"+discountRate+"%");
	        }
	        else
	        	discount.setVisibility(View.GONE);
	        
	        if (showSale)
	        {
	        	sale.setVisibility(View.VISIBLE);
	        	sale.setImageResource(R.drawable.sale200);
	        }
	        else
	        {
	        	sale.setVisibility(View.GONE);
	        }
	        
	        // A null or empty value hides its whole slot. An icon id of 0 hides only the icon and
	        // keeps the text.
	        if (value1 != null && !value1.equals(""))
	        {
	        	currency1value.setText(value1);
	        	currency1value.setStrikeThrough(false);

	        	if (icon1ResourceId > 0)
	        	{
	        		currency1Image.setVisibility(View.VISIBLE);
	        		currency1Image.setImageResource(icon1ResourceId);
	        	}
	        	else
	        		currency1Image.setVisibility(View.GONE);
	        	
	        	currency1.setVisibility(View.VISIBLE);
	        }
	        else
	        	currency1.setVisibility(View.GONE);
	        
	        if (value2 != null && !value2.equals(""))
	        {
	        	currency2value.setText(value2);
	        	currency2value.setStrikeThrough(strikeThrough);

	        	if (icon2ResourceId > 0)
	        	{
	        		currency2Image.setVisibility(View.VISIBLE);
	        		currency2Image.setImageResource(icon2ResourceId);
	        	}
	        	else
	        		currency2Image.setVisibility(View.GONE);
	        	
	        	currency2.setVisibility(View.VISIBLE);
	        }
	        else
	        	currency2.setVisibility(View.GONE);
	        
	        if (value3 != null && !value3.equals(""))
	        {
	        	currency3value.setText(value3);
	        	currency3value.setStrikeThrough(false);
	        	
	        	if (icon3ResourceId > 0)
	        	{
	        		currency3Image.setVisibility(View.VISIBLE);
	        		currency3Image.setImageResource(icon3ResourceId);
	        	}
	        	else
	        		currency3Image.setVisibility(View.GONE);
	        	
	        	currency3.setVisibility(View.VISIBLE);
	        }
	        else
	        	currency3.setVisibility(View.GONE);
	        
	        
	        if (this.bitmap != null)
	        	image.setImageBitmap(this.bitmap);
	        else
	        	image.setImageResource(0);
	        
	        
			view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			// UNSPECIFIED lets the layout take its natural size. Measuring must come before the
			// getMeasured calls, and layout must come before draw, or the children are not placed.
			int measureWidth = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
			int measureHeight = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
			view.measure(measureWidth, measureHeight);
			Bitmap bitmap = F.createTransparentImage(view.getMeasuredWidth(), view.getMeasuredHeight());
			view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
			view.draw(new Canvas(bitmap));
	
			return bitmap;
		}
		
	}

    /**
     * Shows each offer as an ImageView holding the bitmap from getBitmap. Item ids and items are
     * just the position.
     */
    public static class TreasuresAdapter extends BaseAdapter {
		private Context context;
		private ArrayList<TreasureExchange> treasures;

        public TreasuresAdapter(Context context, ArrayList<TreasureExchange> treasures) {
			this.context = context;
			this.treasures = treasures;
        }

        
        @Override
        public void unregisterDataSetObserver(DataSetObserver observer)
        {
        	// Ignores a null observer, which the base class's observable would reject with an
        	// exception.
        	if (observer != null)
        		super.unregisterDataSetObserver(observer);
        }
        
        @Override
        public int getCount() {
        	return treasures.size();
        }
        
        @Override
        public Object getItem(int position) {
        	return position;
        }

        @Override
        public long getItemId(int position) {
        	return position;
        }

        /**
         * A recycled view is reused, but a new bitmap is rendered on every call.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
	        ImageView view;
            if (convertView == null) {
                view = new ImageView(context);
	        }
	        else
                view = (ImageView)convertView;
	        
	        Bitmap bitmap = treasures.get(position).getBitmap();
	        view.setImageBitmap(bitmap);
	        
	        return view;
        }
    }
}
