/*
 * Map overlay base class. On the first item tap it builds one balloon view inside the MapView, and
 * every later tap reuses it, refilling the title and snippet from the tapped item. The balloon's
 * click listener reads currentIndex, so it always reports the item shown last. Subclasses override
 * onBalloonTap to act on it.
 */
package com.readystatesoftware.mapviewballoons;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;
import com.quadaren.stampcoong.R;

/**
 * An ItemizedOverlay that shows a tapped item's title and snippet in a balloon on the map. A tap
 * on the balloon goes to onBalloonTap, the close button hides it.
 */
public abstract class BalloonItemizedOverlay<Item extends OverlayItem> extends ItemizedOverlay<Item> {

	private MapView mapView;
	private View balloonView;
	private TextView title;
	private TextView snippet;
	/**
	 * Index of the item tapped last, read by the balloon's click listener.
	 */
	private int currentIndex;
	public boolean detailMap = false;

	public BalloonItemizedOverlay(Drawable defaultMarker, MapView mapView) {
		super(defaultMarker);
		this.mapView = mapView;
	}

	/** Called when the balloon of the item at index is tapped. */
	protected boolean onBalloonTap(int index) {
		return false;
	}

	@Override
	public boolean onTap(int index) {
		currentIndex = index;
		// The balloon is inflated and added to the map only once. After the close button hides it,
		// the next tap makes it visible again.
		if (balloonView == null) {
			// Inflating with mapView as parent and attachToRoot false gives the view layout params
			// without adding it; addView below adds it.
			balloonView = LayoutInflater.from(mapView.getContext()).inflate(R.layout.balloon_overlay, mapView, false);
			title = (TextView) balloonView.findViewById(R.id.balloon_item_title);
			snippet = (TextView) balloonView.findViewById(R.id.balloon_item_snippet);
			balloonView.findViewById(R.id.balloon_inner_layout).setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					onBalloonTap(currentIndex);
				}
			});
			balloonView.findViewById(R.id.close_img_button).setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					balloonView.setVisibility(View.GONE);
				}
			});
			mapView.addView(balloonView);
		}
		title.setText(getItem(index).getTitle());
		snippet.setText(getItem(index).getSnippet());
		balloonView.setVisibility(View.VISIBLE);
		// Returning true marks the tap as handled.
		return true;
	}
}
