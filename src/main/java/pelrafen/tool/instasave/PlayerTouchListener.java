/*
 * Reports a press to the player activity through onScreenTouched and turns a release into
 * performClick on the view. Because it returns true for every event, it consumes the whole
 * gesture.
 */
package pelrafen.tool.instasave;

import android.view.MotionEvent;
import android.view.View;

class PlayerTouchListener implements View.OnTouchListener {

  final PlayerActivity activity;

  PlayerTouchListener(PlayerActivity activity) {
    this.activity = activity;
  }

  @Override
  public boolean onTouch(View view, MotionEvent event) {
    if (event.getAction() == MotionEvent.ACTION_DOWN) {
      activity.onScreenTouched();
    } else if (event.getAction() == MotionEvent.ACTION_UP) {
      view.performClick();
    }

    return true;
  }
}
