/*
 * Wraps the backup screen's views for code that drives it. inflate() builds R.layout.backup with
 * no parent and casts its root to FrameLayout. The private constructor then looks up the check
 * box, the progress bar and the four buttons by id once, so callers read them as final fields.
 * getRoot() returns that frame.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import application.WomanCalendarLite.nature.R;

/** View binding of layout/backup.xml (the Drive backup screen). */
public final class BackupBinding {

    private final FrameLayout rootView;

    public final CheckBox agreeCheckBox;

    public final Button backupButton;

    public final Button logoutButton;

    public final ProgressBar progressBar;

    public final Button restoreButton;

    public final Button saveButton;

    private BackupBinding(FrameLayout rootView) {
        this.rootView = rootView;
        this.agreeCheckBox = rootView.findViewById(R.id.agreeCheckBox);
        this.backupButton = rootView.findViewById(R.id.backupButton);
        this.logoutButton = rootView.findViewById(R.id.logoutButton);
        this.progressBar = rootView.findViewById(R.id.progressBar);
        this.restoreButton = rootView.findViewById(R.id.restoreButton);
        this.saveButton = rootView.findViewById(R.id.saveButton);
    }

    public FrameLayout getRoot() {
        return rootView;
    }

    public static BackupBinding inflate(LayoutInflater inflater) {
        // Inflated without a parent and not attached, so placing getRoot() is left to the caller.
        // A root that is not a FrameLayout makes the cast below throw ClassCastException.
        View root = inflater.inflate(R.layout.backup, null, false);
        return new BackupBinding((FrameLayout) root);
    }
}
