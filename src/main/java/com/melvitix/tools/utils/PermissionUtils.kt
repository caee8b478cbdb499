package com.melvitix.tools.utils

import android.app.Activity
import android.content.Intent
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.FragmentActivity

/**
 * Activity Result launchers; register them in onCreate, before the activity starts.
 */
object PermissionUtils {

    /**
     * onResult gets true only when every requested permission is granted.
     */
    fun createPermission(activity: FragmentActivity, onResult: (Boolean) -> Unit): ActivityResultLauncher<Array<String>> =
        activity.registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { result ->
            onResult(result.values.all { it })
        }

    /**
     * onResult gets (resultCode == RESULT_OK, the result intent).
     */
    fun requestResult(activity: FragmentActivity, onResult: (Boolean, Intent?) -> Unit): ActivityResultLauncher<Intent> =
        activity.registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            onResult(result.resultCode == Activity.RESULT_OK, result.data)
        }
}
