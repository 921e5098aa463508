/*
 * Builds a flat row list for the grid from groups and apps. update walks the groups in order and,
 * for each, collects the apps whose group id matches; it adds a header row followed by those app
 * rows only when at least one app matched. The adapter then reads rows by position, moves them
 * while dragging and asks groupRange for the block a row belongs to. update clears and rebuilds
 * everything, so moves made before it are lost.
 */
package mo.gov.smart.common.home.model;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import mo.gov.smart.common.appdata.domain.AppGroupInfo;
import mo.gov.smart.common.appdata.domain.AppVersionInfo;

/**
 * The service grid's rows: each group that holds apps, as a header, followed by its apps (an app
 * belongs to the group its groupServerId names; one without a group to the group with the empty
 * id). Names are taken in the given language. Header ids are the group's index (below 1000), app
 * ids 1000 plus the app's row id.
 */
public class AppListData {

    public static final long APP_ID_BASE = 1000L;

    /** One row: a group's header (app null) or one of its apps. */
    public static final class AppItem {
        private final AppGroupInfo group;
        private final AppVersionInfo app;
        private final long id;

        AppItem(AppGroupInfo group, AppVersionInfo app, long id) {
            this.group = group;
            this.app = app;
            this.id = id;
        }

        public AppGroupInfo getGroup() {
            return group;
        }

        public AppVersionInfo getApp() {
            return app;
        }

        public long getId() {
            return id;
        }

        public boolean isHeader() {
            return app == null;
        }
    }

    private final List<AppItem> items = new ArrayList<>();

    public AppListData(String language, List<AppGroupInfo> groups, List<AppVersionInfo> apps) {
        update(language, groups, apps);
    }

    public void update(String language, List<AppGroupInfo> groups, List<AppVersionInfo> apps) {
        items.clear();
        // Each group scans every app, so the work is groups times apps. An app whose group id
        // matches none of the groups appears in no row.
        for (int i = 0; i < groups.size(); i++) {
            AppGroupInfo group = groups.get(i);
            group.updateDisplayName(language);
            List<AppItem> rows = new ArrayList<>();
            for (AppVersionInfo app : apps) {
                // A null group id becomes the empty string so that it matches a group whose id is
                // empty.
                String groupId = app.getGroupServerId() == null ? "" : app.getGroupServerId();
                if (TextUtils.equals(groupId, group.getId())) {
                    // selectLocale is called on the caller's app object itself, so the chosen
                    // language stays on that object after this list is rebuilt.
                    app.selectLocale(language);
                    rows.add(new AppItem(group, app, APP_ID_BASE + app.getLocalId()));
                }
            }
            if (!rows.isEmpty()) {
                // The header id is the group's index i in the given list, which still counts
                // skipped empty groups; for example, if group 0 has no apps, the first header has
                // id 1.
                items.add(new AppItem(group, null, i));
                items.addAll(rows);
            }
        }
    }

    public int getCount() {
        return items.size();
    }

    public AppItem getItem(int position) {
        return items.get(position);
    }

    /** Moves a row from one place to another (the rows between shift by one). */
    public void move(int from, int to) {
        // Example: rows [H, a, b, c] and move(1, 3). Removing a gives [H, b, c], and inserting it
        // at 3 gives [H, b, c, a].
        items.add(to, items.remove(from));
    }

    /** The first and last row of the block of apps the row at this position belongs to. */
    public int[] groupRange(int position) {
        AppGroupInfo group = items.get(position).getGroup();
        int first = position;
        // Walks back until the row above is a header or the list's start, so first lands on the
        // group's first app.
        while (first > 0 && !items.get(first - 1).isHeader()) {
            first--;
        }
        int last = position;
        // Compares groups by identity and stops at the next header, whose group is a different
        // object. Example: rows H0, a, b, H1, c give groupRange(2) = {1, 2}.
        while (last + 1 < items.size() && items.get(last + 1).getGroup() == group) {
            last++;
        }
        return new int[]{first, last};
    }
}
