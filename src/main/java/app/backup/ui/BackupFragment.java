/*
 * Runs a backup screen that saves and restores app data through Google Drive. A consent checkbox
 * gates the save and restore buttons. Each change goes to the viewmodel, and its agreed stream
 * comes back; a true value starts Google sign-in when the user is signed out and online. The
 * viewmodel's sync status drives the spinner and toasts. When that status asks for authorization,
 * the fragment launches the given intent and retries the save or restore on an OK result.
 * onCreateView must set the binding before onViewCreated attaches listeners and observers.
 */
package app.backup.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.Scope;

import app.drive.DriveHelper;
import app.core.BackupStore;
import app.core.ConnectivityChecker;
import app.state.ResponseState;
import app.googledrive.AuthorizationRequired;
import app.googledrive.DriveStatus;
import app.googledrive.Failed;
import app.googledrive.GoogleDriveViewModel;
import app.googledrive.Loading;
import app.googledrive.OperationType;
import app.googledrive.Success;

import application.WomanCalendarLite.nature.R;

import base.BaseFragment;

import databinding.BackupBinding;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import observer.ObserverWrapper;

public final class BackupFragment extends BaseFragment {

    public static final Companion Companion = new Companion(null);
    public static final int SPACING_DP = 8;
    /**
     * Null until onCreateView assigns it; each reader throws an uninitialized-property exception
     * if it is still null.
     */
    private BackupBinding binding;

    /**
     * Launched with the intent from an AuthorizationRequired status for RESTORE; an OK result
     * reruns restoreData.
     */
    private final ActivityResultLauncher<Intent> restoreLauncher;

    /**
     * Launched with the intent from an AuthorizationRequired status for SAVE; an OK result reruns
     * saveData.
     */
    private final ActivityResultLauncher<Intent> saveLauncher;
    /**
     * Starts Google sign-in. It is registered in the constructor with the other launchers because
     * activity results can only be registered before the fragment reaches the CREATED state.
     */
    private ActivityResultLauncher<Intent> signInLauncher;

    /**
     * The injected dependencies are lazy: each is looked up through its provider class on the
     * first getValue call, not when the fragment is constructed.
     */
    private final Lazy backupStore;

    private final Lazy viewModel;

    /**
     * Holds the inflated root that onCreateView returns.
     */
    private View rootView;
    private final Lazy connectivityChecker;

    private final Lazy driveHelper;

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultsMarker) {
            this();
        }

        /**
         * Creates the fragment without setting an arguments bundle.
         */
        public final BackupFragment newInstance() {
            return new BackupFragment();
        }
    }

    public BackupFragment() {
        // NONE means the lazy values are created without locking, so first access must not race
        // across threads.
        LazyThreadSafetyMode lazyMode = LazyThreadSafetyMode.NONE;
        this.viewModel = LazyKt.lazy(lazyMode, new GoogleDriveViewModelProvider(this, null, null));
        this.driveHelper = LazyKt.lazy(lazyMode, new DriveHelperProvider(this, null, null));
        this.backupStore = LazyKt.lazy(lazyMode, new BackupStoreProvider(this, null, null));
        this.connectivityChecker = LazyKt.lazy(lazyMode, new ConnectivityCheckerProvider(this, null, null));
        this.saveLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
            @Override
            public final void onActivityResult(ActivityResult result) {
                Intrinsics.checkNotNullParameter(result, "result");
                // Any result but RESULT_OK, including a cancelled picker, withdraws agreement in the
                // viewmodel.
                if (result.getResultCode() == Activity.RESULT_OK) {
                    BackupFragment.getViewModel(BackupFragment.this).saveData();
                } else {
                    BackupFragment.getViewModel(BackupFragment.this).setAgreed(false);
                }
            }
        });
        // A non-OK result is ignored here, so unlike a cancelled save, a cancelled restore leaves
        // agreement unchanged.
        this.restoreLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
            @Override
            public final void onActivityResult(ActivityResult result) {
                Intrinsics.checkNotNullParameter(result, "result");
                if (result.getResultCode() == Activity.RESULT_OK) {
                    BackupFragment.getViewModel(BackupFragment.this).restoreData();
                }
            }
        });
        ActivityResultLauncher<Intent> signInLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
            private static final void onDialogClick(DialogInterface dialog, int which) {
            }

            @Override
            public final void onActivityResult(ActivityResult result) {
                if (result.getResultCode() == Activity.RESULT_OK) {
                    // An OK result checks the box and enables the buttons first; the returned data
                    // then goes to the viewmodel, and an OK result with no data stops after the
                    // checkbox update.
                    BackupFragment.setAgreed(BackupFragment.this, true);
                    Intent intent = result.getData();
                    if (intent != null) {
                        BackupFragment.getViewModel(BackupFragment.this).handleSignInResult(intent);
                        return;
                    }
                    return;
                }
                // Any other result unchecks the box, which disables save and restore, and shows a
                // "Login failed" dialog only while the fragment is attached to an activity.
                BackupFragment.setAgreed(BackupFragment.this, false);
                FragmentActivity activity = BackupFragment.this.getActivity();
                if ((activity != null ? activity.getSupportFragmentManager() : null) != null) {
                    new AlertDialog.Builder(BackupFragment.this.getContext(), R.style.AlertDialogCustom).setMessage("Login failed").setPositiveButton(android.R.string.ok, (dialog, which) -> {
                        onDialogClick(dialog, which);
                    }).create().show();
                }
            }
        });
        Intrinsics.checkNotNullExpressionValue(signInLauncher, "registerForActivityResul\u2026}\n            }\n        }");
        this.signInLauncher = signInLauncher;
    }

    /**
     * Static bridges that let the callback classes reach private members. setAgreed only updates
     * the views, but the checkbox listener forwards any real change on to the viewmodel.
     */
    public static final BackupBinding getBinding(BackupFragment backupFragment) {
        return backupFragment.binding;
    }

    public static final ActivityResultLauncher getRestoreLauncher(BackupFragment backupFragment) {
        return backupFragment.restoreLauncher;
    }

    public static final ActivityResultLauncher getSaveLauncher(BackupFragment backupFragment) {
        return backupFragment.saveLauncher;
    }

    public static final GoogleDriveViewModel getViewModel(BackupFragment backupFragment) {
        return backupFragment.getViewModel();
    }

    public static final void setAgreed(BackupFragment backupFragment, boolean agreed) {
        backupFragment.updateCheckedState(agreed);
    }

    public static final void triggerSignIn(BackupFragment backupFragment) {
        backupFragment.checkAndSignIn();
    }

    private final DriveHelper getDriveHelper() {
        return (DriveHelper) this.driveHelper.getValue();
    }

    private final ConnectivityChecker getConnectivityChecker() {
        return (ConnectivityChecker) this.connectivityChecker.getValue();
    }

    private final BackupStore getBackupStore() {
        return (BackupStore) this.backupStore.getValue();
    }

    private final GoogleDriveViewModel getViewModel() {
        return (GoogleDriveViewModel) this.viewModel.getValue();
    }

    /**
     * Wires the four buttons and the consent checkbox; the initial checked state is true only when
     * the stored backup state is AGREED.
     */
    private final void bindListeners() {
        BackupBinding backupBinding = this.binding;
        if (backupBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            backupBinding = null;
        }
        backupBinding.backupButton.setOnClickListener(view -> BackupFragment.onBackupClick(this, view));
        backupBinding.restoreButton.setOnClickListener(view -> BackupFragment.onRestoreButtonClick(this, view));
        backupBinding.saveButton.setOnClickListener(view -> BackupFragment.onSaveButtonClick(this, view));
        backupBinding.logoutButton.setOnClickListener(view -> BackupFragment.onLogoutClick(this, view));
        // This runs before the checkbox listener is attached, so showing the stored state does not
        // echo back into the viewmodel's setAgreed.
        updateCheckedState(getBackupStore().getBackupState() == ResponseState.AGREED);
        backupBinding.agreeCheckBox.setOnCheckedChangeListener((button, isChecked) -> BackupFragment.onAgreeChanged(this, button, isChecked));
    }

    /**
     * The backup button calls requestReset, not saveData; saving comes only from the save button
     * or a retried authorization.
     */
    private static final void onBackupClick(BackupFragment this$0, View view) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        this$0.getViewModel().requestReset();
    }

    private static final void onRestoreButtonClick(BackupFragment this$0, View view) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        this$0.getViewModel().restoreData();
    }

    private static final void onSaveButtonClick(BackupFragment this$0, View view) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        this$0.getViewModel().saveData();
    }

    private static final void onLogoutClick(BackupFragment this$0, View view) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        this$0.getViewModel().signOut();
    }

    /**
     * Fires for user taps and for any setChecked call that changes the state, so
     * updateCheckedState calls from the observers also reach the viewmodel.
     */
    private static final void onAgreeChanged(BackupFragment this$0, CompoundButton compoundButton, boolean isChecked) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        this$0.getViewModel().setAgreed(isChecked);
    }

    /**
     * Keeps the checkbox and the save and restore buttons in step: both buttons are enabled
     * exactly when the box is checked. Backup and logout are not touched.
     */
    private final void updateCheckedState(boolean checked) {
        BackupBinding backupBinding = this.binding;
        if (backupBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            backupBinding = null;
        }
        backupBinding.agreeCheckBox.setChecked(checked);
        backupBinding.restoreButton.setEnabled(checked);
        backupBinding.saveButton.setEnabled(checked);
    }

    public static final BackupFragment newInstance() {
        return Companion.newInstance();
    }

    /**
     * Builds sign-in options that ask for the email and a per-file Drive scope. It gives the
     * client to the viewmodel before launching the client's sign-in intent, whose result arrives
     * in signInLauncher.
     */
    private final void requestDriveSignIn() {
        GoogleSignInOptions signInOptions = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestEmail().requestScopes(new Scope("https://www.googleapis.com/auth/drive.file")).build();
        Intrinsics.checkNotNullExpressionValue(signInOptions, "Builder(GoogleSignInOpti\u2026LE))\n            .build()");
        FragmentActivity activity = getActivity();
        // getActivity is typed FragmentActivity, so this check only filters out a null activity;
        // when the fragment is detached, nothing is launched.
        if (!(activity instanceof Activity)) {
            activity = null;
        }
        if (activity != null) {
            GoogleSignInClient signInClient = GoogleSignIn.getClient(activity, signInOptions);
            Intrinsics.checkNotNullExpressionValue(signInClient, "getClient(it, signingOptions)");
            getViewModel().signIn(signInClient);
            this.signInLauncher.launch(signInClient.getSignInIntent());
        }
    }

    /**
     * Acts only when signed out: online starts sign-in, offline shows a short network-error toast,
     * and a signed-in user gets nothing.
     */
    private final void checkAndSignIn() {
        if (getDriveHelper().isSignedOut()) {
            if (getConnectivityChecker().isOnline()) {
                requestDriveSignIn();
            } else {
                Toast.makeText(requireContext(), R.string.core_general_network_error, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Subscribes to four viewmodel streams using the view lifecycle owner, so each observer stops
     * when the view is destroyed and is added again on the next onViewCreated.
     */
    private final void observeViewModel() {
        GoogleDriveViewModel viewModel = getViewModel();
        LiveData<Boolean> consent = viewModel.getConsent();
        LifecycleOwner viewLifecycleOwner = getViewLifecycleOwner();
        Intrinsics.checkNotNullExpressionValue(viewLifecycleOwner, "viewLifecycleOwner");
        // Mirrors the consent value into the checkbox and buttons without starting sign-in.
        final class ConsentObserver extends Lambda implements Function1 {
            public ConsentObserver() {
                super(1);
            }

            public void onChanged(Object obj) {
                Boolean bool = (Boolean) obj;
                BackupFragment backupFragment = BackupFragment.this;
                // A null value throws here, so this stream must carry only non-null booleans.
                Intrinsics.checkNotNullExpressionValue(bool, "state");
                BackupFragment.setAgreed(backupFragment, bool.booleanValue());
            }

            @Override
            public Unit invoke(Object obj) {
                onChanged(obj);
                return Unit.INSTANCE;
            }
        }
        consent.observe(viewLifecycleOwner, new ObserverWrapper(new ConsentObserver()));
        LiveData<Boolean> agreed = viewModel.getAgreed();
        LifecycleOwner viewLifecycleOwner2 = getViewLifecycleOwner();
        Intrinsics.checkNotNullExpressionValue(viewLifecycleOwner2, "viewLifecycleOwner");
        // Makes the same view update as the consent observer, but a true value also runs
        // checkAndSignIn.
        final class AgreedObserver extends Lambda implements Function1 {
            public AgreedObserver() {
                super(1);
            }

            public void onChanged(Object obj) {
                Boolean bool = (Boolean) obj;
                BackupFragment backupFragment = BackupFragment.this;
                Intrinsics.checkNotNullExpressionValue(bool, "isActiveState");
                BackupFragment.setAgreed(backupFragment, bool.booleanValue());
                // Example: a tap that checks the box calls setAgreed(true). When agreed emits
                // true, setChecked(true) changes nothing, so the listener stays quiet and
                // checkAndSignIn opens sign-in if the user is signed out and online.
                if (bool.booleanValue()) {
                    BackupFragment.this.checkAndSignIn();
                }
            }

            @Override
            public Unit invoke(Object obj) {
                onChanged(obj);
                return Unit.INSTANCE;
            }
        }
        agreed.observe(viewLifecycleOwner2, new ObserverWrapper(new AgreedObserver()));
        LiveData<DriveStatus> syncState = viewModel.getSyncState();
        LifecycleOwner viewLifecycleOwner3 = getViewLifecycleOwner();
        Intrinsics.checkNotNullExpressionValue(viewLifecycleOwner3, "viewLifecycleOwner");
        final class SyncStateObserver extends Lambda implements Function1 {
            public SyncStateObserver() {
                super(1);
            }

            /**
             * Loading shows the spinner and returns early. Success and Failed hide it and show a
             * short toast. AuthorizationRequired hides it and launches the prepared intent for SAVE
             * or RESTORE, with no toast. An AuthorizationRequired for another operation, or any
             * other status, changes nothing and leaves the spinner as it was.
             */
            public void onChanged(Object obj) {
                Toast toast;
                DriveStatus driveStatus = (DriveStatus) obj;
                if (Intrinsics.areEqual(driveStatus, Loading.INSTANCE)) {
                    BackupBinding backupBinding = BackupFragment.this.binding;
                    if (backupBinding == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                        backupBinding = null;
                    }
                    backupBinding.progressBar.setVisibility(View.VISIBLE);
                    return;
                }
                if (Intrinsics.areEqual(driveStatus, Success.INSTANCE)) {
                    BackupBinding backupBinding2 = BackupFragment.this.binding;
                    if (backupBinding2 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                        backupBinding2 = null;
                    }
                    backupBinding2.progressBar.setVisibility(View.GONE);
                    // The success text is resolved by the viewmodel's getStringById, not by the
                    // fragment's resources.
                    toast = Toast.makeText(BackupFragment.this.getContext(), viewModel.getStringById(R.string.request_is_successful), Toast.LENGTH_SHORT);
                } else {
                    if (driveStatus instanceof AuthorizationRequired) {
                        AuthorizationRequired authRequest = (AuthorizationRequired) driveStatus;
                        // The authorization intent is launched before the spinner is hidden. Its
                        // result reaches saveLauncher or restoreLauncher, which retry the
                        // operation on OK.
                        if (authRequest.getOperation() == OperationType.SAVE) {
                            BackupFragment.getSaveLauncher(BackupFragment.this).launch(authRequest.getRequest().getIntent());
                            BackupBinding backupBinding3 = BackupFragment.this.binding;
                            if (backupBinding3 == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("binding");
                                backupBinding3 = null;
                            }
                            backupBinding3.progressBar.setVisibility(View.GONE);
                            return;
                        }
                        if (authRequest.getOperation() != OperationType.RESTORE) {
                            return;
                        }
                        BackupFragment.getRestoreLauncher(BackupFragment.this).launch(authRequest.getRequest().getIntent());
                        BackupBinding backupBinding4 = BackupFragment.this.binding;
                        if (backupBinding4 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("binding");
                            backupBinding4 = null;
                        }
                        backupBinding4.progressBar.setVisibility(View.GONE);
                        return;
                    }
                    if (!(driveStatus instanceof Failed)) {
                        return;
                    }
                    BackupBinding backupBinding5 = BackupFragment.this.binding;
                    if (backupBinding5 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                        backupBinding5 = null;
                    }
                    backupBinding5.progressBar.setVisibility(View.GONE);
                    // A failure shows the message carried by the status itself.
                    toast = Toast.makeText(BackupFragment.this.getContext(), ((Failed) driveStatus).getMessage(), Toast.LENGTH_SHORT);
                }
                toast.show();
            }

            @Override
            public Unit invoke(Object obj) {
                onChanged(obj);
                return Unit.INSTANCE;
            }
        }
        syncState.observe(viewLifecycleOwner3, new ObserverWrapper(new SyncStateObserver()));
        LiveData<Unit> resetEvent = viewModel.getResetEvent();
        LifecycleOwner viewLifecycleOwner4 = getViewLifecycleOwner();
        Intrinsics.checkNotNullExpressionValue(viewLifecycleOwner4, "viewLifecycleOwner");
        // Any emission, whatever its value, runs the activity's back handling; nothing happens
        // while the fragment is detached.
        final class ResetEventObserver extends Lambda implements Function1 {
            public ResetEventObserver() {
                super(1);
            }

            public void onChanged(Object obj) {
                ComponentActivity activity = BackupFragment.this.getActivity();
                if (activity != null) {
                    activity.onBackPressed();
                }
            }

            @Override
            public Unit invoke(Object obj) {
                onChanged(obj);
                return Unit.INSTANCE;
            }
        }
        resetEvent.observe(viewLifecycleOwner4, new ObserverWrapper(new ResetEventObserver()));
    }

    /**
     * Runs after onCreateView has set the binding, which both calls need. bindListeners goes
     * first, so the stored consent is shown before the streams deliver their current values.
     */
    @Override
    public void onViewCreated(View view, Bundle bundle) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, bundle);
        bindListeners();
        observeViewModel();
    }

    /**
     * Inflates through the fragment's own getLayoutInflater, not the passed inflater and without
     * the container. It stores the binding and root, then returns the root.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle bundle) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        BackupBinding backupBindingInflate = BackupBinding.inflate(getLayoutInflater());
        Intrinsics.checkNotNullExpressionValue(backupBindingInflate, "inflate(layoutInflater)");
        this.binding = backupBindingInflate;
        if (backupBindingInflate == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            backupBindingInflate = null;
        }
        FrameLayout root = backupBindingInflate.getRoot();
        Intrinsics.checkNotNullExpressionValue(root, "binding.root");
        this.rootView = root;
        if (root == null) {
            Intrinsics.throwUninitializedPropertyAccessException("layoutView");
            return null;
        }
        return root;
    }
}
