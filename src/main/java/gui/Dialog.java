package gui;

import android.view.View;
import android.widget.TextView;

import com.soldarix.ciabasis.R;

import gui.component.Button;

import managers.WindowManager;

/**
 * A question with OK and Cancel. Set the title and the OK listener, then open(); OK runs the
 * listener and closes the dialog, Cancel only closes it.
 */
public class Dialog extends Window {
	private static Dialog instance;
	private static String title;
	private static View.OnClickListener okListener;

	private TextView titleView;
	private Button ok;
	private Button cancel;

	private Dialog() {
		super(R.layout.dialog, true);
	}

	public static void open() {
		if (!isOpen()) {
			checkInstance();
			instance.titleView.setText(title);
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
		// The next use sets its own title and listener.
		instance = null;
		title = null;
		okListener = null;
	}

	public static void checkInstance() {
		if (instance == null) {
			instance = new Dialog();
			instance.inflate();
		}
	}

	public static boolean isOpen() {
		return instance != null && WindowManager.isVisible(Dialog.class.getName());
	}

	public static void setTitle(String _title) {
		title = _title;
		if (instance != null)
			instance.titleView.setText(title);
	}

	public static void setOkListener(View.OnClickListener listener) {
		okListener = listener;
	}

	@Override
	public void getElements() {
		View view = getView();
		titleView = (TextView) view.findViewById(R.id.window_dialog_title);
		ok = (Button) view.findViewById(R.id.window_dialog_ok);
		cancel = (Button) view.findViewById(R.id.window_dialog_cancel);
	}

	@Override
	public void addListeners() {
		ok.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (hasFocus()) {
					View.OnClickListener listener = okListener;
					if (listener != null)
						listener.onClick(v);
					// The listener may have closed every window already.
					close();
				}
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (hasFocus())
					hide();
			}
		});
	}
}
