/*
 * Collects a password and a camera photo to finish a registration whose name, card and birthday
 * values come in as intent extras, then posts everything as one JSON object to the register
 * endpoint. onCreate copies the extras into fields and wires the buttons. The camera button
 * creates an empty MediaStore row and has the capture app write into it; onActivityResult then
 * decodes that image, shows a resized copy and stores it in imageBase64. The register handler
 * checks the fields in a fixed order and stops at the first failure with an alert. The progress
 * dialog shown before the post is dismissed in the success, rejected, parse-error and fail paths.
 */
package com.renrato.crimestracking.activity

import android.app.AlertDialog
import android.app.ProgressDialog
import android.content.ContentValues
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.ImageDecoder
import android.graphics.Rect
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.provider.Settings
import android.text.Editable
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout

import com.renrato.crimestracking.ActivityMy
import com.renrato.crimestracking.R
import com.renrato.crimestracking.utils.Constants
import com.renrato.crimestracking.utils.ImageUtil
import com.renrato.crimestracking.utils.JsonData
import com.renrato.crimestracking.utils.ServiceApi
import com.renrato.crimestracking.utils.UtilApps
import com.renrato.crimestracking.utils.Utils

import java.io.IOException

import org.json.JSONObject

class ActivityRegister : ActivityMy() {

    /**
     * Created in onCreate and shown just before the post; the callbacks dereference it with !!, so
     * it must exist before any register click.
     */
    var dia: ProgressDialog? = null
    /**
     * The smaller copy of the photo is both displayed and encoded to base64, so the server
     * receives the resized image, not the full-size one.
     */
    var imageBitmapResize: Bitmap? = null

    /**
     * Points at the MediaStore row the camera writes into; it is replaced at each capture start,
     * so a result is always read from the latest request.
     */
    private var imageUri: Uri? = null

    /**
     * The value onActivityResult matches to tell this capture apart from other results.
     */
    private val REQUEST_IMAGE_CAPTURE = 1001

    /**
     * Stays empty until a photo is decoded; the register handler treats the empty string as "no
     * photo yet".
     */
    var imageBase64 = ""
    var firstName = ""
    var lastName = ""
    var idcard = ""
    var backcard = ""
    var birthday = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_register)
        setContext(this)
        // FLAG_SECURE keeps this window out of screenshots and non-secure displays while the
        // password and photo are on screen.
        this.window.setFlags(
            WindowManager.LayoutParams.FLAG_SECURE,
            WindowManager.LayoutParams.FLAG_SECURE
        )
        dia = ProgressDialog(contexts)
        dia!!.setMessage("Loading")
        // Because it cannot be cancelled, only the network callbacks below close it.
        dia!!.setCancelable(false)

        try {
            val extras = intent.extras
            // With no extras at all, !! throws and the catch leaves every field empty; a single
            // missing key instead turns into the text "null", because toString is called on the
            // null result.
            firstName = extras!!.getString("firstName").toString()
            lastName = extras.getString("lastName").toString()
            idcard = extras.getString("idcard").toString()
            backcard = extras.getString("backcard").toString()
            birthday = extras.getString("birthday").toString()
        } catch (e: Exception) {

        }

        findViewById<ImageView>(R.id.btnBack).setOnClickListener {
            finish()
        }

        findViewById<LinearLayout>(R.id.btnCamera).setOnClickListener {
            startCameraIntentForResult()
        }

        findViewById<LinearLayout>(R.id.btnRegister).setOnClickListener {
            // Checks run in order: password present, password format, confirmation present,
            // confirmation equal, photo present; only the first failure is reported.
            var edtPasswordLength: Editable = findViewById<EditText>(R.id.edtPassword).text
            if (edtPasswordLength.length == 0) {
                UtilApps.alerDialog(contexts, "กรุณากรอกรหัสผ่าน")
                return@setOnClickListener
            }

            if(!isValidPassword(findViewById<EditText>(R.id.edtPassword).text.toString())){
                UtilApps.alerDialog(contexts, "รหัสผ่านไม่ถูกต้องกรุณาตรวจสอบรูปแบบ")
                return@setOnClickListener
            }

            var edtConfirmPasswordLength: Editable =
                findViewById<EditText>(R.id.edtConfirmPassword).text
            if (edtConfirmPasswordLength.length == 0) {
                UtilApps.alerDialog(contexts, "กรุณากรอกยืนยันรหัสผ่าน")
                return@setOnClickListener
            }

            if (findViewById<EditText>(R.id.edtConfirmPassword).text.toString() != findViewById<EditText>(
                    R.id.edtPassword
                ).text.toString()
            ) {
                UtilApps.alerDialog(
                    contexts, "รหัสผ่านไม่ตรงกัน"
                )
                return@setOnClickListener
            }

            // Only a photo that was read is sent: a cancelled or unreadable capture leaves none.
            if (imageBase64 == "") {
                UtilApps.alerDialog(contexts, "กรุณาอัพโหลดรูปภาพ")
                return@setOnClickListener
            }

            // ANDROID_ID is sent as uuid, alongside the device model, to identify the phone making
            // the registration.
            val deviceId = Settings.Secure.getString(
                contexts.contentResolver, Settings.Secure.ANDROID_ID
            )

            // These key names are what the register endpoint receives; the password goes in as the
            // raw text of the field.
            var obj = JSONObject()
            obj.put("first_name", firstName)
            obj.put("last_name", lastName)
            obj.put("password", findViewById<EditText>(R.id.edtPassword).text.toString())
            obj.put("idcard", idcard)
            obj.put("backcard", backcard)
            obj.put("birthday", birthday)
            obj.put("profile_image", imageBase64)
            obj.put("uuid", deviceId)
            obj.put("device_model",  Utils.getDeviceName())

            dia!!.show()
            serviceConnection.post(true,
                Constants.URL_REGISTER,
                obj,
                object : ServiceApi.CallBackListener {
                    override fun callback(result: String) {
                        try {
                            val json: JSONObject = JSONObject(result)
                            var stringData = JsonData.getStringData(json, "message")
                            // Only the exact message register_successful counts as success; any
                            // other message takes the else branch, and a reply that is not JSON
                            // falls to the catch.
                            if (stringData == "register_successful") {

                                // Pressing OK finishes the activity, which returns the user to the
                                // screen that opened this one.
                                var builder: AlertDialog.Builder = AlertDialog.Builder(contexts)
                                builder.setMessage("สมัครสมาชิกเสร็จสิ้น ลงทะเบียนเรียบร้อย")
                                    .setPositiveButton("OK",
                                        DialogInterface.OnClickListener { dialog, id ->
                                            finish()
                                        })
                                builder.show()

                                dia!!.dismiss()
                            }else{
                                UtilApps.alerDialog(
                                    contexts, "หมายเลขบัตรประชาชนนี้มีผู้ใช้งานแล้ว"
                                )
                                dia!!.dismiss()
                            }
                        } catch (e: Exception) {
                            UtilApps.alerDialog(
                                contexts, "ไม่สามารถสมัครสมาชิกได้ กรุณาตรวจสอบข้อมูล"
                            )
                            dia!!.dismiss()
                        }
                    }

                    // Transport or server failure shows the same alert as a parse failure.
                    override fun fail(result: String?) {
                        UtilApps.alerDialog(
                            contexts, "ไม่สามารถสมัครสมาชิกได้ กรุณาตรวจสอบข้อมูล"
                        )
                        dia!!.dismiss()
                    }
                })
        }


    }

    private fun startCameraIntentForResult() {

        // Clean up last time's image
        imageUri = null

        val takePictureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        // With no camera app, nothing starts and no photo is read, which keeps registration
        // blocked.
        if (takePictureIntent.resolveActivity(packageManager) != null) {
            // With EXTRA_OUTPUT set, the camera saves the full-size image into this new row and
            // returns no thumbnail, so the photo is read back later through imageUri.
            val values = ContentValues()
            values.put(MediaStore.Images.Media.TITLE, "New Picture")
            values.put(MediaStore.Images.Media.DESCRIPTION, "From Camera")
            imageUri =
                contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)

            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri)
            startActivityForResult(takePictureIntent, REQUEST_IMAGE_CAPTURE)
        }
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // Hide the keyboard when touching outside the focused text field
        if (ev.action == MotionEvent.ACTION_DOWN) {
            val v: View? = currentFocus
            if (v is EditText) {
                val outRect = Rect()
                v.getGlobalVisibleRect(outRect)
                // rawX and rawY are screen coordinates, matching the global rectangle of the
                // field, so the test works wherever the field sits.
                if (!outRect.contains(ev.rawX.toInt(), ev.rawY.toInt())) {
                    v.clearFocus()
                    val imm: InputMethodManager =
                        getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    imm.hideSoftInputFromWindow(v.windowToken, 0)
                }
            }
        }
        // The touch is still passed on, so the tapped view reacts normally after the keyboard
        // hides.
        return super.dispatchTouchEvent(ev)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled capture is ignored, so a photo taken earlier stays in imageBase64 and on
        // screen.
        if (requestCode == REQUEST_IMAGE_CAPTURE && resultCode == RESULT_OK) {
            tryReloadAndDetectInImage()
        }
    }


    private fun tryReloadAndDetectInImage() {
        try {
            if (imageUri == null) {
                return
            }

            val imageBitmap: Bitmap?
            if (Build.VERSION.SDK_INT < 29) {
                imageBitmap =
                    MediaStore.Images.Media.getBitmap(this.contentResolver, imageUri)
            } else {
                val source = ImageDecoder.createSource(this.contentResolver, imageUri!!)
                imageBitmap = ImageDecoder.decodeBitmap(source)
            }
            // The full-size bitmap goes into a static field on Constants, where it outlives this
            // activity.
            Constants.bitmap = imageBitmap
            // If decoding yields null, the resize is skipped and the image view and base64 get
            // null as input.
            imageBitmapResize = imageBitmap?.let { serviceConnection.resizeImageForImageView(it) }
            findViewById<ImageView>(R.id.img).visibility = View.VISIBLE

            findViewById<ImageView>(R.id.img).setImageBitmap(imageBitmapResize)

             imageBase64 = ImageUtil.convert(imageBitmapResize)

        } catch (e: IOException) {
            Log.e("asdasd", "Error retrieving saved image")
        }
    }

    // At least 8 characters with a digit, an upper-case letter, a lower-case letter and a symbol
    fun isValidPassword(password: String): Boolean {
        if (password.length < 8)
            return false
        // filter followed by firstOrNull being null means no character matched, so the rule is
        // broken.
        if (password.filter { it.isDigit() }.firstOrNull() == null)
            return false
        if (password.filter { it.isLetter() }.filter { it.isUpperCase() }.firstOrNull() == null)
            return false
        if (password.filter { it.isLetter() }.filter { it.isLowerCase() }.firstOrNull() == null)
            return false
        // Any character that is neither a letter nor a digit counts as a symbol, including a
        // space.
        if (password.filter { !it.isLetterOrDigit() }.firstOrNull() == null)
            return false
        return true
    }
}
