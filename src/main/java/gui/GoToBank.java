/*
 * Shows a single dialog telling the player that more diamonds are needed. Its button closes every
 * window and opens the shop, and its close control hides it. open stores the needed count and sets
 * the diamond image and message only when the count is positive. Otherwise the layout's own
 * contents show. Hiding clears the static instance, so the next open inflates a new window.
 */
package gui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.soldarix.ciabasis.R;

import engine.GameActivity;

import gui.component.Button;

import managers.WindowManager;

public class GoToBank extends Window {
  private static GoToBank instance;
  private ImageView image;
  private TextView title;
  private Button ok;
  private View close;
  private long diamondsNeeded;
  
  private GoToBank() {
    super(R.layout.go_to_bank, true);
  }
  
  public static void open(long _diamondsNeeded) {
    // A call made while the dialog is visible is ignored, including the diamond count it passes.
    if (!isOpen()) {
      checkInstance();
      instance.diamondsNeeded = _diamondsNeeded;
      if (instance.diamondsNeeded > 0) {
        instance.image.setImageResource(R.drawable.diamond);
        instance.title.setText(GameActivity.instance.getResources().getString(R.string.you_need_more_diamonds));
      }
      instance.show();
    }
  }
  public static void close() {
    if (instance != null)
      instance.hide();
  }
  
  @Override
  public void hide() {
    super.hide();
    instance = null;      
  }

  public static void checkInstance() {
    if (instance == null) {
      instance = new GoToBank();
      instance.inflate();
    }
  }
  
  public static boolean isOpen() {
    return instance != null && WindowManager.isVisible(GoToBank.class.getName());
  }
  
  @Override public void getElements() {
    View view = getView();
    image = (ImageView)view.findViewById(R.id.image);
    title = (TextView)view.findViewById(R.id.title);
    ok = (Button)view.findViewById(R.id.button_bank);
    close = view.findViewById(R.id.close);
  }
  @Override public void addListeners() {
    ok.setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {
        if (hasFocus()) {
          // Every window is closed before the shop opens, so this dialog does not stay behind it.
          WindowManager.closeAll();
          ShopMenu.showType(ShopMenu.Type.SHOP);
          GameActivity.trackClickEvent("Go to market button");
        }
      }
    });
    close.setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {
        if (hasFocus())
          hide();
      }
    });  
  }
}
