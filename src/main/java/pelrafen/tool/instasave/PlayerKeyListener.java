/*
 * Forwards every key event to the player activity's playerView and returns whether that view
 * consumed it.
 */
package pelrafen.tool.instasave;

import android.view.KeyEvent;
import android.view.View;

class PlayerKeyListener implements View.OnKeyListener {

  final PlayerActivity activity;

  PlayerKeyListener(PlayerActivity activity) {
    this.activity = activity;
  }

  @Override
  public boolean onKey(View v, int keyCode, KeyEvent event) {
    return activity.playerView.dispatchKeyEvent(event);
  }
}
