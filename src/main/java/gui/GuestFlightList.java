/*
 * Single-instance window listing guest flights in a grid. open creates and inflates the window
 * when none exists, attaches GridViewGuestFlights to its grid, hides the Facebook option and shows
 * a guide message. hide closes the guide, drops the grid cache and clears the instance, so the
 * next open inflates a new window.
 */
package gui;

import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.soldarix.ciabasis.R;

import engine.GameActivity;

import game.Game;

import gui.component.Button;

import managers.WindowManager;

public class GuestFlightList extends Window
{
	private static GuestFlightList instance;
	
	private GridView grid;
	private Button plane_to_friend;
	private View facebook_option;
	private ImageView close;

	/**
	 * Only checkInstance creates instances, so at most one exists at a time.
	 */
	private
	GuestFlightList()
	{
		super (R.layout.guestflight_list, false);
	}

	//
	// PUBLIC METHODS
	//

	public static void open()
	{
		// Opening while already visible does nothing, which avoids attaching the grid and showing
		// the guide twice.
		if (!isOpen())
		{
			checkInstance();

			GridViewGuestFlights.attach (Game.instance, instance.grid);

			instance.facebook_option.setVisibility(View.GONE);
			
			instance.show();
			
			CiaGuide.show
			(
				Game.Character.SARAH,
				R.drawable.tourist,
				GameActivity.instance.getResources().getString (R.string.guide_guestflight_list)
			);
			
		}
	}

	public static void
	close()
	{
		if (instance != null)
			instance.hide();
	}

	@Override
	public void hide()
	{
		CiaGuide.close();
		GridViewGuestFlights.dropCache();		

		super.hide();
		
		// Cleared after the base hide so the next open builds a fresh instance.
		instance = null;
	}

	//
	// OTHER PUBLIC METHODS
	//

	public static void
	checkInstance()
	{
		if (instance == null)
		{
			instance = new GuestFlightList ();
			instance.inflate();
		}
	}

	public static boolean
	isOpen()
	{
		// True only when an instance exists and WindowManager reports this class's window as
		// visible.
		return (instance != null && WindowManager.isVisible (GuestFlightList.class.getName()));
	}

	@Override
	public void
	getElements()
	{
		View view = this.getView();

		this.close = (ImageView) view.findViewById (R.id.close_guestflightlist);
		this.grid = (GridView) view.findViewById (R.id.grid);
		this.plane_to_friend = (Button) view.findViewById (R.id.send_plane_to_facebook_friend);
		this.facebook_option = view.findViewById (R.id.facebook_option);
	}

	@Override
	public void
	addListeners()
	{
		// Closing restores the HUD action icons and removes any error message as well as hiding
		// the window.
		this.close.setOnClickListener (new View.OnClickListener()
		{
			public void onClick (View v)
			{
				Game.hud.showActionIcons();
				Game.hud.hideConfirmIcons();
				GuestFlightList.this.hide();
				ErrorMessage.close();
			}
		});
	}
}
