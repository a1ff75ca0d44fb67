/*
 * Builds a list screen. The base onCreate applies the theme, then setupContentView inflates the
 * layout that holds the recycler, which gets a two-column grid and an adapter over
 * getActivityClasses. Each bound button shows its target activity's manifest label and starts that
 * activity with an explicit component intent.
 */
package com.mivorio.dev623845.app720479;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

/**
 * A screen whose list holds one button per entry of getActivityClasses, each starting that
 * activity.
 */
public abstract class MivorioRecyclerActivity extends MivorioActivity {

    protected abstract String[] getDashboardClassNames();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must follow super.onCreate for the theme and come before findViewById, because the
        // recycler exists only once setLayout has run.
        setupContentView();

        DetachingRecyclerView recyclerView = findViewById(R.id.recycler);
        recyclerView.setLayoutManager(new ColumnGridLayoutManager(this, 2));
        recyclerView.setAdapter(new ActivityButtonAdapter(getActivityClasses()));
    }

    private final class ActivityButtonAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final String[] activityClasses;

        ActivityButtonAdapter(String[] activityClasses) {
            this.activityClasses = activityClasses;
        }

        @Override
        public final int getItemCount() {
            return activityClasses.length;
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View button = LayoutInflater.from(parent.getContext()).inflate(R.layout.dashboard_button, parent, false);
            // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass wraps the
            // inflated button.
            return new RecyclerView.ViewHolder(button) { };
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Entries are relative names, as in DashboardActivity: the package name, a dot and X.
            final ComponentName component = new ComponentName(getPackageName(), getPackageName() + '.' + activityClasses[position]);
            Button button = (Button)holder.itemView;
            PackageManager packageManager = getPackageManager();
            try {
                // loadLabel gives the activity's label, falling back to its application's label
                // and then the class name.
                button.setText(packageManager.getActivityInfo(component, 0).loadLabel(packageManager));
            } catch (PackageManager.NameNotFoundException e) {
                // An entry that names no activity in the manifest shows its raw entry text
                // instead.
                button.setText(activityClasses[position]);
            }
            // A recycled button gets a new listener on each bind, so it always starts the
            // component of its current position.
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivityLauncher.start(MivorioRecyclerActivity.this, new Intent().setComponent(component));
                }
            });
        }
    }
}
