/*
 * Binds the main activity's view fields from a root view and clears them again through the
 * ButterKnife Unbinder contract. The constructor finds each view by id as the field's type. unbind
 * nulls those same fields, so the activity keeps no view references afterwards.
 */
package pelrafen.tool.instasave;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class MainActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared on the first unbind; a null value marks the bindings as
   * released.
   */
  private MainActivity target;

  public MainActivity_ViewBinding(MainActivity target, View source) {
    this.target = target;

    // Each required lookup throws, with the field description in the message, when source lacks
    // the id, so the layout must contain all ten views.
    target.mainListview = Utils.findRequiredViewAsType(source, R.id.main_listview, "field 'mainListview'", RecyclerView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.download_progress_bar, "field 'progressBar'", ProgressBar.class);
    target.instructionBtn = Utils.findRequiredViewAsType(source, R.id.instruction_btn, "field 'instructionBtn'", ImageView.class);
    target.openIGIconBtn = Utils.findRequiredViewAsType(source, R.id.open_instagram_icon_btn, "field 'openIGIconBtn'", ImageView.class);
    target.openGuidelineBtn = Utils.findRequiredViewAsType(source, R.id.open_guideline_btn, "field 'openGuidelineBtn'", TextView.class);
    target.openIGBtn = Utils.findRequiredViewAsType(source, R.id.open_instagram_btn, "field 'openIGBtn'", TextView.class);
    target.saveItLayout = Utils.findRequiredViewAsType(source, R.id.guideline_layout, "field 'saveItLayout'", LinearLayout.class);
    target.openInstaToolbarBtn = Utils.findRequiredViewAsType(source, R.id.open_instagram_toolbar_btn, "field 'openInstaToolbarBtn'", ImageView.class);
    target.loveToolbarBtn = Utils.findRequiredViewAsType(source, R.id.love_toolbar_btn, "field 'loveToolbarBtn'", ImageView.class);
    target.switchService = Utils.findRequiredViewAsType(source, R.id.switch_service, "field 'switchService'", SwitchCompat.class);
  }

  @Override
  public void unbind() {
    MainActivity target = this.target;
    // A second unbind throws instead of passing silently, because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mainListview = null;
    target.progressBar = null;
    target.instructionBtn = null;
    target.openIGIconBtn = null;
    target.openGuidelineBtn = null;
    target.openIGBtn = null;
    target.saveItLayout = null;
    target.openInstaToolbarBtn = null;
    target.loveToolbarBtn = null;
    target.switchService = null;
  }
}
