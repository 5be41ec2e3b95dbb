/*
 * Wraps an AndroidX ActivityResultLauncher so the result callback can be chosen at launch time.
 * The static factories register the contract with the caller at construction, which AndroidX
 * requires before the activity or fragment reaches STARTED. Each delivered result goes to
 * callOnActivityResult, which forwards it to whatever callback is stored at that moment.
 */
package com.mellenor.paraphrasingtool.models.extras;

import android.content.Intent;
import android.util.Log;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCaller;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContract;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.MainThread;
import androidx.annotation.NonNull;

public class launchActivityResult<Input, Result> {

    private final ActivityResultLauncher<Input> launcher;
    private OnActivityResult<Result> onActivityResult;

    @NonNull
    @MainThread
    public static <Input, Result> launchActivityResult<Input, Result> registerForActivityResult(
            @NonNull ActivityResultCaller activityResultCaller,
            @NonNull ActivityResultContract<Input, Result> contract,
            OnActivityResult<Result> onActivityResult) {
        return new launchActivityResult<>(activityResultCaller, contract, onActivityResult);
    }

    @NonNull
    @MainThread
    public static <Input, Result> launchActivityResult<Input, Result> registerForActivityResult(
            @NonNull ActivityResultCaller activityResultCaller,
            @NonNull ActivityResultContract<Input, Result> contract) {
        return registerForActivityResult(activityResultCaller, contract, null);
    }

    @NonNull
    @MainThread
    public static launchActivityResult<Intent, ActivityResult> registerActivityForResult(
            @NonNull ActivityResultCaller activityResultCaller) {
        // Convenience form for plain Intent launches, giving back an ActivityResult with result
        // code and data.
        return registerForActivityResult(activityResultCaller, new ActivityResultContracts.StartActivityForResult());
    }


    private launchActivityResult(@NonNull ActivityResultCaller activityResultCaller,
                                 @NonNull ActivityResultContract<Input, Result> contract,
                                 OnActivityResult<Result> onActivityResult) {
        this.onActivityResult = onActivityResult;
        // The method reference reads the field when the result arrives, so a callback set after
        // registration still receives it.
        launcher = activityResultCaller.registerForActivityResult(contract, this::callOnActivityResult);
    }

    public void setOnActivityResult(OnActivityResult<Result> onActivityResult) {
        this.onActivityResult = onActivityResult;
    }

    public void launch(Input input, OnActivityResult<Result>
            onActivityResult) {
        // A null argument keeps the stored callback rather than clearing it.
        if (onActivityResult != null)
            this.onActivityResult = onActivityResult;
        try {
            // Any exception thrown by launch is logged and not rethrown.
            launcher.launch(input);
        } catch (Exception e) {
            Log.d("asd", e.getMessage());
        }
    }

    public void launch(Input input) {
        // Passes the stored callback back in, so the null check leaves it as it is.
        launch(input, onActivityResult);
    }

    private void callOnActivityResult(Result result) {
        // With no callback set, the result is dropped.
        if (onActivityResult != null) {
            onActivityResult.onActivityResult(result);
        }
    }

    public interface OnActivityResult<O> {
        void onActivityResult(O result);
    }
}
