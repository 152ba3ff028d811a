/*
 * Fills SettingActivity's nine view fields from a root view and clears them again on unbind. Each
 * lookup throws, naming the field, when the id is missing or the view has another type, so the
 * layout and the fields must stay in step. unbind nulls the fields and drops the target.
 */
package pelrafen.tool.instasave;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class SettingActivity_ViewBinding implements Unbinder {
  private SettingActivity target;

  public SettingActivity_ViewBinding(SettingActivity target, View source) {
    this.target = target;

    // The quoted description is used only in the error message of a failed lookup.
    target.autoSaveTv = Utils.findRequiredViewAsType(source, R.id.auto_save_tv, "field 'autoSaveTv'", TextView.class);
    target.switchAutoSave = Utils.findRequiredViewAsType(source, R.id.switch_auto_save, "field 'switchAutoSave'", SwitchCompat.class);
    target.serviceTv = Utils.findRequiredViewAsType(source, R.id.service_tv, "field 'serviceTv'", TextView.class);
    target.switchService = Utils.findRequiredViewAsType(source, R.id.switch_service, "field 'switchService'", SwitchCompat.class);
    target.directoryTv = Utils.findRequiredViewAsType(source, R.id.directory_tv, "field 'directoryTv'", TextView.class);
    target.clearHistoryTv = Utils.findRequiredViewAsType(source, R.id.clear_history_tv, "field 'clearHistoryTv'", TextView.class);
    target.demoVideoTv = Utils.findRequiredViewAsType(source, R.id.demo_video_tv, "field 'demoVideoTv'", TextView.class);
    target.policyTv = Utils.findRequiredViewAsType(source, R.id.policy_tv, "field 'policyTv'", TextView.class);
    target.removeAdsTv = Utils.findRequiredViewAsType(source, R.id.remove_ads_tv, "field 'removeAdsTv'", TextView.class);
  }

  @Override
  public void unbind() {
    SettingActivity target = this.target;
    // Clearing target first makes a second unbind throw instead of quietly repeating.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.autoSaveTv = null;
    target.switchAutoSave = null;
    target.serviceTv = null;
    target.switchService = null;
    target.directoryTv = null;
    target.clearHistoryTv = null;
    target.demoVideoTv = null;
    target.policyTv = null;
    target.removeAdsTv = null;
  }
}
