package com.jalbelia.msgs.image

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.common.utils.ViewClickBinder
import app.ui.dialog.PermissionDialog
import com.jalbelia.msgs.base.BaseNoteFragment
import com.jalbelia.msgs.rjscm.ayxm.ComicCameraActivity
import com.xd.account.enjoycarving.R

/**
 * The camera tab: takes a picture with the camera screen and shows the last one taken.
 */
class ThreeTabFragment : BaseNoteFragment() {

    override fun getLayoutId(): Int = R.layout.fragment_three_tab

    override fun setupViews() {
        ViewClickBinder.bind(requireView().findViewById<TextView>(R.id.tv_take_photo)) { openCamera() }
    }

    /** Without the camera permission, the permission dialog explains it before it is asked for. */
    private fun openCamera() {
        if (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            startCamera()
            return
        }
        val dialog = PermissionDialog(requireActivity(), 1)
        dialog.setOnClickListen(object : PermissionDialog.PermissionListener {
            override fun onConfirm() = requestPermissions(arrayOf(Manifest.permission.CAMERA), 1)
        })
        dialog.show()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == 1 && grantResults.firstOrNull() == PackageManager.PERMISSION_GRANTED) startCamera()
    }

    private fun startCamera() {
        startActivityForResult(Intent(requireActivity(), ComicCameraActivity::class.java).putExtra("isTake", true).putExtra("type", 1), 2)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The camera screen hands back the path of the picture it saved.
        if (requestCode == 2 && resultCode == Activity.RESULT_OK) {
            requireView().findViewById<RoundedImageView>(R.id.iv_photo).setImageUri(data?.getStringExtra("imageUri"))
        }
    }
}
