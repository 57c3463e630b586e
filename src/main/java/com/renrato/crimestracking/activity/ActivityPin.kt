/*
 * Shows a six-digit passcode keypad that either sets a new passcode or checks an existing one with
 * the server, depending on the "type" extra, and on success stores the session and opens
 * ActivityMenu. onCreate reads the "idcard" and "type" extras, chooses which buttons and title are
 * visible, and wires up the digit, delete, logout, back and fingerprint buttons. Every change to
 * edtPin passes through one TextWatcher. It lights one dot per digit and, when the text reaches
 * six characters, posts the idcard, passcode, ANDROID_ID and device model to the create or check
 * endpoint. The fingerprint button skips the server call and reports back through the
 * BiometricAuthListener callbacks at the end.
 */
package com.renrato.crimestracking.activity

import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.provider.Settings
import android.text.Editable
import android.text.TextWatcher
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.biometric.BiometricPrompt

import com.renrato.crimestracking.ActivityMy
import com.renrato.crimestracking.R
import com.renrato.crimestracking.utils.Constants
import com.renrato.crimestracking.utils.JsonData
import com.renrato.crimestracking.utils.ServiceApi
import com.renrato.crimestracking.utils.UtilApps
import com.renrato.crimestracking.utils.Utils

import org.json.JSONObject

class ActivityPin : ActivityMy(), BiometricAuthListener {

	/**
	 * Comes from the "idcard" extra. It is sent with each passcode request and saved with
	 * UtilApps.setIDCard on success.
	 */
	var idcard:String = ""
	/**
	 * Chooses the mode. "create_pin" and "login" both post to URL_CREATE_PASSCODE, and
	 * "check_passcode" posts to URL_CHECK_PASSCODE. With any other value the keypad shows a back
	 * button, but entering six digits sends nothing.
	 */
	var type:String = ""
	/**
	 * A non-cancelable progress dialog shown while a request is in flight. Every callback and fail
	 * path dismisses it.
	 */
	lateinit var dia: ProgressDialog
	/**
	 * Holds the entered digits. The keypad buttons write to it, and its TextWatcher drives both
	 * the dot display and the submit.
	 */
	lateinit var edtPin: EditText
	var num=0

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setContentView(R.layout.activity_pin)
		setContext(this)
		// FLAG_SECURE blocks screenshots and screen recording of this window, and the system shows
		// it blank in the recent-apps view.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE)

		dia = ProgressDialog(contexts)
		dia.setMessage("Loading")
		dia.setCancelable(false)

		// The !! throws if the activity was started without extras. Kotlin's toString() on a null
		// String? gives the text "null", so a missing "type" extra falls into the final else
		// branch below.
		val bundle = getIntent().getExtras()!!
		idcard = bundle.getString("idcard").toString()
		type = bundle.getString("type").toString()

		// The modes differ only in visibility and title. "create_pin" and "login" get identical
		// layouts, as do "check_passcode" and the default, except that the default also shows
		// btnBack.
		if(type == "create_pin"){
			findViewById<TextView>(R.id.btnPin).setVisibility(View.GONE)
			findViewById<LinearLayout>(R.id.btnTouchId).setVisibility(View.GONE)
			findViewById<LinearLayout>(R.id.btnBox).setVisibility(View.VISIBLE)
			findViewById<TextView>(R.id.tvTitle).setText("สร้างรหัสผ่าน")
			findViewById<ImageView>(R.id.btnBack).setVisibility(View.GONE)
		}
		else if(type == "login"){
			findViewById<TextView>(R.id.btnPin).setVisibility(View.GONE)
			findViewById<LinearLayout>(R.id.btnTouchId).setVisibility(View.GONE)
			findViewById<LinearLayout>(R.id.btnBox).setVisibility(View.VISIBLE)
			findViewById<TextView>(R.id.tvTitle).setText("สร้างรหัสผ่าน")
			findViewById<ImageView>(R.id.btnBack).setVisibility(View.GONE)
		}
		else if(type == "check_passcode"){
			findViewById<TextView>(R.id.btnPin).setVisibility(View.VISIBLE)
			findViewById<LinearLayout>(R.id.btnTouchId).setVisibility(View.VISIBLE)
			findViewById<LinearLayout>(R.id.btnBox).setVisibility(View.GONE)
			findViewById<TextView>(R.id.tvTitle).setText("ป้อนรหัสผ่าน")
			findViewById<ImageView>(R.id.btnBack).setVisibility(View.GONE)
		}
		else{
			findViewById<TextView>(R.id.btnPin).setVisibility(View.VISIBLE)
			findViewById<LinearLayout>(R.id.btnTouchId).setVisibility(View.VISIBLE)
			findViewById<LinearLayout>(R.id.btnBox).setVisibility(View.GONE)
			findViewById<TextView>(R.id.tvTitle).setText("ป้อนรหัสผ่าน")
			findViewById<ImageView>(R.id.btnBack).setVisibility(View.VISIBLE)
		}

		// The logout path stores an empty token, then starts ActivityLogin with CLEAR_TASK |
		// NEW_TASK, which removes the whole back stack, this screen included.
		findViewById<TextView>(R.id.btnPin).setOnClickListener {
			UtilApps.setToken(contexts,"")
			val intent = Intent(contexts,ActivityLogin::class.java)
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
			startActivity(intent)
			contexts.finish()
		}

		// Only reachable in the default mode, the only branch that makes btnBack visible. It
		// simply returns to the previous screen.
		findViewById<ImageView>(R.id.btnBack).setOnClickListener {
			finish()
		}

		// Passes this activity as the listener, so the outcome comes back through
		// onBiometricAuthenticationSuccess or onBiometricAuthenticationError.
		findViewById<ImageView>(R.id.btnFingerprint).setOnClickListener {
			BiometricUtil.showBiometricPrompt(activity = this, listener = this, cryptoObject = null, allowDeviceCredential = true)
		}


		val btn1: TextView = findViewById(R.id.btn_1)
		val btn2: TextView = findViewById(R.id.btn_2)
		val btn3: TextView = findViewById(R.id.btn_3)
		val btn4: TextView = findViewById(R.id.btn_4)
		val btn5: TextView = findViewById(R.id.btn_5)
		val btn6: TextView = findViewById(R.id.btn_6)
		val btn7: TextView = findViewById(R.id.btn_7)
		val btn8: TextView = findViewById(R.id.btn_8)
		val btn9: TextView = findViewById(R.id.btn_9)
		val btn0: TextView = findViewById(R.id.btn_0)

		edtPin = findViewById(R.id.edtPin)

		// Each digit button appends to the current text and calls setText, which fires
		// afterTextChanged synchronously. The sixth digit therefore sends the request from inside
		// this click.
		btn0.setOnClickListener {
			edtPin.setText(edtPin.text.toString() + "0")
		}

		btn1.setOnClickListener {
			edtPin.setText(edtPin.text.toString() + "1")
		}

		btn2.setOnClickListener {
			edtPin.setText(edtPin.text.toString() + "2")
		}

		btn3.setOnClickListener {
			edtPin.setText(edtPin.text.toString() + "3")
		}

		btn4.setOnClickListener {
			edtPin.setText(edtPin.text.toString() + "4")
		}

		btn5.setOnClickListener {
			edtPin.setText(edtPin.text.toString() + "5")
		}

		btn6.setOnClickListener {
			edtPin.setText(edtPin.text.toString() + "6")
		}

		btn7.setOnClickListener {
			edtPin.setText(edtPin.text.toString() + "7")
		}

		btn8.setOnClickListener {
			edtPin.setText(edtPin.text.toString() + "8")
		}

		btn9.setOnClickListener {
			edtPin.setText(edtPin.text.toString() + "9")
		}

		// Drops the last character. On an empty field it does nothing, so substring never gets a
		// negative end index.
		findViewById<ImageView>(R.id.btnDelete).setOnClickListener {
			if (edtPin.text.toString().length > 0) {
				edtPin.setText(edtPin.text.toString().substring(0, edtPin.text.toString().length - 1))
			}
		}


		edtPin.addTextChangedListener(object : TextWatcher {
			override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

			override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}

			override fun afterTextChanged(editable: Editable) {

				// Selects one dot per entered digit. For example, length 4 selects pin1 to pin4
				// and clears pin5 and pin6. Lengths above six match no branch, so the dots keep
				// the all-selected state from length six.
				when (edtPin.text.toString().length) {
					0 -> {
						findViewById<View>(R.id.pin1).setSelected(false)
						findViewById<View>(R.id.pin2).setSelected(false)
						findViewById<View>(R.id.pin3).setSelected(false)
						findViewById<View>(R.id.pin4).setSelected(false)
						findViewById<View>(R.id.pin5).setSelected(false)
						findViewById<View>(R.id.pin6).setSelected(false)
					}
					1 -> {
						findViewById<View>(R.id.pin1).setSelected(true)
						findViewById<View>(R.id.pin2).setSelected(false)
						findViewById<View>(R.id.pin3).setSelected(false)
						findViewById<View>(R.id.pin4).setSelected(false)
						findViewById<View>(R.id.pin5).setSelected(false)
						findViewById<View>(R.id.pin6).setSelected(false)
					}
					2 -> {
						findViewById<View>(R.id.pin1).setSelected(true)
						findViewById<View>(R.id.pin2).setSelected(true)
						findViewById<View>(R.id.pin3).setSelected(false)
						findViewById<View>(R.id.pin4).setSelected(false)
						findViewById<View>(R.id.pin5).setSelected(false)
						findViewById<View>(R.id.pin6).setSelected(false)
					}
					3 -> {
						findViewById<View>(R.id.pin1).setSelected(true)
						findViewById<View>(R.id.pin2).setSelected(true)
						findViewById<View>(R.id.pin3).setSelected(true)
						findViewById<View>(R.id.pin4).setSelected(false)
						findViewById<View>(R.id.pin5).setSelected(false)
						findViewById<View>(R.id.pin6).setSelected(false)
					}
					4 -> {
						findViewById<View>(R.id.pin1).setSelected(true)
						findViewById<View>(R.id.pin2).setSelected(true)
						findViewById<View>(R.id.pin3).setSelected(true)
						findViewById<View>(R.id.pin4).setSelected(true)
						findViewById<View>(R.id.pin5).setSelected(false)
						findViewById<View>(R.id.pin6).setSelected(false)
					}
					5 -> {
						findViewById<View>(R.id.pin1).setSelected(true)
						findViewById<View>(R.id.pin2).setSelected(true)
						findViewById<View>(R.id.pin3).setSelected(true)
						findViewById<View>(R.id.pin4).setSelected(true)
						findViewById<View>(R.id.pin5).setSelected(true)
						findViewById<View>(R.id.pin6).setSelected(false)
					}
					6 -> {
						findViewById<View>(R.id.pin1).setSelected(true)
						findViewById<View>(R.id.pin2).setSelected(true)
						findViewById<View>(R.id.pin3).setSelected(true)
						findViewById<View>(R.id.pin4).setSelected(true)
						findViewById<View>(R.id.pin5).setSelected(true)
						findViewById<View>(R.id.pin6).setSelected(true)
					}
				}

				// Runs only when the length is exactly six, so a seventh digit sends nothing.
				// Clearing edtPin to "" afterwards re-enters this watcher with length 0, which
				// resets all six dots.
				if(edtPin.text.toString().length == 6){

					if(type == "create_pin" || type == "login") {

						// ANDROID_ID is sent as "uuid" together with the device model from
						// Utils.getDeviceName().
						val deviceId = Settings.Secure.getString(contexts.contentResolver, Settings.Secure.ANDROID_ID)

						val objParam1 = JSONObject()
						objParam1.put("idcard", idcard)
						objParam1.put("passcode", edtPin.text.toString())
						objParam1.put("uuid", deviceId)
						objParam1.put("device_model", Utils.getDeviceName())

						// The dialog cannot be cancelled, so it blocks input until callback or
						// fail dismisses it.
						dia.show()
						serviceConnection.post(true, Constants.URL_CREATE_PASSCODE, objParam1, object : ServiceApi.CallBackListener {
							override fun callback(result: String) {
								try {

									val j = JSONObject(result)
									var status = JsonData.getStringData(j, "status")
									println(status)
									// Only the literal string "true" takes the success branch,
									// where a missing "data" object makes getJSONObject throw, and
									// the catch shows the same error. Any other status is a rejection.
									if(status != "true"){

										findViewById<View>(R.id.pin1).setSelected(false)
										findViewById<View>(R.id.pin2).setSelected(false)
										findViewById<View>(R.id.pin3).setSelected(false)
										findViewById<View>(R.id.pin4).setSelected(false)
										findViewById<View>(R.id.pin5).setSelected(false)
										findViewById<View>(R.id.pin6).setSelected(false)
										edtPin.setText("")
										UtilApps.alerDialog(contexts, "เลขบัตรประชาชนหรือรหัสผ่านไม่ถูกต้อง กรุณาตรวจสอบข้อมูล")
										dia.dismiss()
									}else {

										// On success the token is saved with the "Bearer " prefix
										// of the HTTP Authorization scheme, along with user_id,
										// first_name and idcard. ActivityMenu then opens with "id"
										// 0 and a cleared task, so Back cannot return to this
										// screen.
										var token = JsonData.getStringData(j, "token")

										val UserData = j.getJSONObject("data")
										var user_id = JsonData.getIntData(UserData, "user_id")
										var user_name = JsonData.getStringData(UserData, "first_name")

										UtilApps.setToken(contexts, "Bearer " + token)
										UtilApps.setUserID(contexts, user_id.toString())
										UtilApps.setUserName(contexts, user_name)
										UtilApps.setIDCard(contexts, idcard)

										val intent = Intent(contexts, ActivityMenu::class.java).putExtra("id", 0)
										intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
										startActivity(intent)
										contexts.finish()
										dia.dismiss()
									}

								} catch (e: Exception) {
									// Any exception lands here, including JSONObject failing on a
									// body that is not JSON. Clearing edtPin resets the dots
									// through the watcher, so the user retypes all six digits.
									edtPin.setText("")
									UtilApps.alerDialog(contexts, "เลขบัตรประชาชนหรือรหัสผ่านไม่ถูกต้อง กรุณาตรวจสอบข้อมูล")
									dia.dismiss()
								}
							}

							// A fail callback is handled like a rejected passcode: the field is
							// cleared, the alert shown and the dialog dismissed. The result
							// argument is ignored.
							override fun fail(result: String?) {

								edtPin.setText("")
								UtilApps.alerDialog(contexts, "เลขบัตรประชาชนหรือรหัสผ่านไม่ถูกต้อง กรุณาตรวจสอบข้อมูล")
								dia.dismiss()
							}
						})

					}else if(type == "check_passcode"){

						// Builds the same four-field body as the create path but posts to
						// URL_CHECK_PASSCODE, and every failure path here shows a different alert
						// text.
						val deviceId = Settings.Secure.getString(contexts.contentResolver, Settings.Secure.ANDROID_ID)

						val objParam1 = JSONObject()
						objParam1.put("idcard", idcard)
						objParam1.put("passcode", edtPin.text.toString())
						objParam1.put("uuid", deviceId)
						objParam1.put("device_model", Utils.getDeviceName())

						dia.show()
						serviceConnection.post(true, Constants.URL_CHECK_PASSCODE, objParam1, object : ServiceApi.CallBackListener {
							override fun callback(result: String) {
								try {

									val j = JSONObject(result)
									var status = JsonData.getStringData(j, "status")
									if(status != "true"){

										findViewById<View>(R.id.pin1).setSelected(false)
										findViewById<View>(R.id.pin2).setSelected(false)
										findViewById<View>(R.id.pin3).setSelected(false)
										findViewById<View>(R.id.pin4).setSelected(false)
										findViewById<View>(R.id.pin5).setSelected(false)
										findViewById<View>(R.id.pin6).setSelected(false)
										edtPin.setText("")
										UtilApps.alerDialog(contexts, "รหัสผ่านไม่ถูกต้อง กรุณาตรวจสอบข้อมูล")
										dia.dismiss()
									}else {

										// The success handling matches the create path: the Bearer
										// token and user data are stored before ActivityMenu
										// replaces the task.
										var token = JsonData.getStringData(j, "token")

										val UserData = j.getJSONObject("data")
										var user_id = JsonData.getIntData(UserData, "user_id")
										var user_name = JsonData.getStringData(UserData, "first_name")

										UtilApps.setToken(contexts, "Bearer " + token)
										UtilApps.setUserID(contexts, user_id.toString())
										UtilApps.setUserName(contexts, user_name)
										UtilApps.setIDCard(contexts, idcard)

										val intent = Intent(contexts, ActivityMenu::class.java).putExtra("id", 0)
										intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
										startActivity(intent)
										contexts.finish()
										dia.dismiss()
									}

								} catch (e: Exception) {
									edtPin.setText("")
									UtilApps.alerDialog(contexts, "รหัสผ่านไม่ถูกต้อง กรุณาตรวจสอบข้อมูล")
									dia.dismiss()
								}
							}

							override fun fail(result: String?) {
								edtPin.setText("")
								UtilApps.alerDialog(contexts, "รหัสผ่านไม่ถูกต้อง กรุณาตรวจสอบข้อมูล")
								dia.dismiss()
							}
						})

					}
				}

			}
		})
	}

	/**
	 * When a touch starts outside the focused EditText, this clears its focus and hides the soft
	 * keyboard. The event is still passed to super, so the tapped button receives it as usual.
	 */
	override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
		if (ev.action == MotionEvent.ACTION_DOWN) {
			val v = currentFocus
			if (v is EditText) {
				val outRect = Rect()
				v.getGlobalVisibleRect(outRect)
				// rawX and rawY are screen coordinates, the same space as getGlobalVisibleRect, so
				// the check holds wherever the view sits in the layout.
				if (!outRect.contains(ev.rawX.toInt(), ev.rawY.toInt())) {
					v.clearFocus()
					val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
					imm.hideSoftInputFromWindow(v.windowToken, 0)
				}
			}
		}
		return super.dispatchTouchEvent(ev)
	}

	/**
	 * This opens ActivityMenu with the task cleared, the same way a successful passcode check
	 * does.
	 */
	override fun onBiometricAuthenticationSuccess(result: BiometricPrompt.AuthenticationResult) {
		Toast.makeText(this, "Biometric success", Toast.LENGTH_SHORT).show()

		// Starts ActivityMenu with "id" 0 and CLEAR_TASK | NEW_TASK. Nothing is written through
		// UtilApps here: no token, user id, name or idcard.
		val intent = Intent(contexts, ActivityMenu::class.java).putExtra("id", 0)
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
		startActivity(intent)

	}

	/**
	 * Only shows a toast with the message, and errorCode is not used. The keypad stays usable, so
	 * the passcode can still be entered.
	 */
	override fun onBiometricAuthenticationError(errorCode: Int, errorMessage: String) {
		Toast.makeText(this, "Biometric login. Error: $errorMessage", Toast.LENGTH_SHORT).show()
	}
}
