/*
 * Records the on-screen position and size of chosen views so they can travel as Parcelable
 * ViewAttrs to a transition. captureLocations reads each view's location and size at the moment it
 * is called, so it belongs after layout, and getViewAttrs returns null until it has run. The
 * activity is held weakly, so getActivity can return null once the activity is collected.
 */
package com.melbera.camera.widget.transition;

import android.app.Activity;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class TransitionOptions {
  private View views[];
  private WeakReference<Activity> activityRef;
  private ArrayList<ViewAttrs> viewAttrsList;

  public TransitionOptions(Activity activity, View views[]) {
    this.activityRef = new WeakReference<>(activity);
    this.views = views;
  }

  public static TransitionOptions create(Activity act, View... views) {
    return new TransitionOptions(act, views);
  }

  public void captureLocations() {
    if (this.views == null) {
      return;
    }

    // Each call replaces the list, and entries follow the order of the views array.
    this.viewAttrsList = new ArrayList<>();

    for (View view : this.views) {
      int[] loc = new int[2];
      view.getLocationOnScreen(loc);
      viewAttrsList.add(new ViewAttrs(view.getId(), loc[0], loc[1], view.getWidth(), view.getHeight()));
    }
  }

  public Activity getActivity() {
    return this.activityRef.get();
  }

  public ArrayList<ViewAttrs> getViewAttrs() {
    return this.viewAttrsList;
  }

  public static class ViewAttrs implements Parcelable {
    public int viewId;
    /**
     * In screen pixels; x and y are the top-left corner reported by getLocationOnScreen.
     */
    public float x, y, width, height;

    public ViewAttrs(int viewId, float x, float y, float width, float height) {
      this.viewId = viewId;
      this.x = x;
      this.y = y;
      this.width = width;
      this.height = height;
    }

    @Override
    public int describeContents() {
      return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
      // The write order must match the order of reads in the Parcel constructor: id, x, y, width,
      // height.
      dest.writeInt(this.viewId);
      dest.writeFloat(this.x);
      dest.writeFloat(this.y);
      dest.writeFloat(this.width);
      dest.writeFloat(this.height);
    }

    protected ViewAttrs(Parcel in) {
      this.viewId = in.readInt();
      this.x = in.readFloat();
      this.y = in.readFloat();
      this.width = in.readFloat();
      this.height = in.readFloat();
    }

    public static final Parcelable.Creator<ViewAttrs> CREATOR = new Parcelable.Creator<ViewAttrs>() {
      @Override
      public ViewAttrs createFromParcel(Parcel parcel) {
        return new ViewAttrs(parcel);
      }

      @Override
      public ViewAttrs[] newArray(int i) {
        return new ViewAttrs[i];
      }
    };
  }
}
