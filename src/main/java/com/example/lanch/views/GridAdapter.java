/*
 * Shows launchable apps in a RecyclerView grid built from a list of ResolveInfo, each cell's label
 * and icon loaded from a shared PackageManager. Tapping a cell launches that app's start intent
 * through the application context. Long-pressing opens the system uninstall screen, stores the
 * package name in SPUtils under EXVAL.removeApp, and hands a listener to a new
 * PackageUninstalledReceiver. When that listener reports true, the adapter refills the list it was
 * given from Appdata.initdata() after a one-second delay and redraws every cell.
 */
package com.example.lanch.views;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SPUtils;
import com.bumptech.glide.Glide;
import com.example.Home.R;
import com.example.lanch.MyApp;
import com.example.lanch.UninstallApplicationListener;
import com.example.lanch.utils.Appdata;
import com.example.lanch.utils.EXVAL;
import com.example.lanch.utils.PackageUninstalledReceiver;

import java.util.List;

public class GridAdapter extends RecyclerView.Adapter<GridAdapter.ViewHolder> {
    private final Context context;
    /**
     * The caller's own list, not a copy; the uninstall refresh clears and refills it, so the
     * caller sees the change too.
     */
    private final List<ResolveInfo> itemList;
    /**
     * Static and taken from the application instance, so MyApp must be initialised before this
     * class is first loaded; all adapters share it.
     */
    private static PackageManager pm = MyApp.getInstance().getPackageManager();
    private ImageView imageView1;
    private final String TAG = "GridAdapter";
    private PackageUninstalledReceiver uninstallReceiver;

    public GridAdapter(Context c, List<ResolveInfo> l) {
        context = c;
        itemList = l;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ResolveInfo current = itemList.get(position);
        final String title = current.loadLabel(pm).toString();
        final Drawable icon = current.activityInfo.loadIcon(pm);
        final String pkgName = current.activityInfo.packageName;
        holder.textView.setText(title);
        Glide.with(context).load(icon).into(holder.imageView);

        holder.itemView.setOnClickListener(v -> {
            Intent launchApp = Appdata.getLaunchIntentForApp(pkgName);
            // The application context has no task of its own, so FLAG_ACTIVITY_NEW_TASK is needed;
            // when no launch intent comes back, a toast appears instead.
            Context mContext = MyApp.getInstance();
            if (launchApp != null) {
                launchApp.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(launchApp);

            } else {
                Toast.makeText(mContext, R.string.notapp, Toast.LENGTH_SHORT).show();
            }
        });
        holder.itemView.setOnLongClickListener(v -> {

            try {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);

                builder.setTitle(R.string.removetitle);
                builder.setMessage(MyApp.getInstance().getString(R.string.removemessage, title));
                Intent intentDelete = new Intent(Intent.ACTION_DELETE);
                intentDelete.setData(Uri.parse("package:" + pkgName));
                context.startActivity(intentDelete);
                // Written before the outcome is known, so it holds the last long-pressed package
                // even if the user cancels the uninstall.
                SPUtils.getInstance().put(EXVAL.removeApp, pkgName);
                uninstallReceiver = new PackageUninstalledReceiver();
                uninstallReceiver.setListener(new UninstallApplicationListener() {
                    @Override
                    public void uninstallApplicationMonitoring(Boolean uninstalled) {
                        if (uninstalled) {
                            // Posting to the main looper lets the callback arrive on any thread,
                            // since the list update and notifyDataSetChanged must run on the main
                            // thread.
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    // reload the app list shortly after the uninstall is reported
                                    new Handler(Looper.getMainLooper()).postDelayed(() -> {
                                        // Clearing and refilling keeps the same list object;
                                        // notifyDataSetChanged rebinds all cells because no
                                        // per-item change is known.
                                        itemList.clear();
                                        itemList.addAll(Appdata.initdata());
                                        notifyDataSetChanged();
                                    }, 1000);
                                }
                            });
                        }
                    }
                });
            } catch (Exception e) {
            }


            // Returning true consumes the long press, so the click listener does not fire as well.
            return true;
        });
    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }

    @Override
    public GridAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false so RecyclerView adds the view itself; the layout must contain
        // app_show_img and app_show_text for ViewHolder.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.app_show_main, parent, false);
        return new ViewHolder(view);
    }

    public void setImageDrawable(ImageView imageView) {
        this.imageView1 = imageView;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView textView;
        public ImageView imageView;

        public ViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.app_show_img);
            textView = itemView.findViewById(R.id.app_show_text);
        }
    }
}
