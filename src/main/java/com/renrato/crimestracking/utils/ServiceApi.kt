/*
 * Wraps Fuel HTTP requests and bitmap scaling for an Android Activity. A caller must run init
 * first, because every request reads the lateinit context it sets and get also uses the dialog it
 * builds. Each request method can show a "Loading" dialog once upload progress is reported. It
 * hands the response body, or error text, to a CallBackListener on the UI thread. On HTTP 401, 403
 * or 405, the methods reset six UtilApps values to empty strings and restart the app at
 * ActivityLogin. The image helpers rotate a decoded file by its EXIF tag if needed, then shrink
 * large bitmaps so their longer side equals scaleSize.
 */
package com.renrato.crimestracking.utils

import android.app.Activity
import android.app.ProgressDialog
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.media.ExifInterface
import android.os.Build
import android.os.StrictMode
import android.os.StrictMode.ThreadPolicy
import android.util.Log
import com.github.kittinunf.fuel.Fuel
import com.github.kittinunf.fuel.core.extensions.jsonBody
import com.renrato.crimestracking.activity.ActivityLogin
import org.json.JSONObject
import java.io.IOException

class ServiceApi {
    /**
     * Only init and get use this shared dialog; every other request method builds its own local
     * dialog per call, so their dismissals never affect this one.
     */
    var dia: ProgressDialog?=null
    lateinit var context:Activity
    /**
     * Serves both as the minimum side length that triggers scaling and as the target length of the
     * longer side in both resize methods, so changing it moves both limits together.
     */
    var scaleSize: Int = 1000

    /**
     * Must run before any request method, since they all read context and would otherwise throw on
     * the uninitialized lateinit property.
     */
    fun init(c:Activity){
        dia = ProgressDialog(c)
        dia!!.setMessage("Loading")
        dia!!.setCancelable(false)
        context = c
        // StrictMode exists from API level 9 onward, so the call is skipped on older platforms.
        if (Build.VERSION.SDK_INT > 8) {
            // permitAll turns off every StrictMode check for the calling thread, so blocking work
            // such as disk or network access on that thread is neither reported nor penalised.
            val policy = ThreadPolicy.Builder().permitAll().build()
            StrictMode.setThreadPolicy(policy)
        }
    }
    fun get(progress:Boolean,url:String,mTheListener:CallBackListener){
        Log.i("URL",url)
        Fuel.get(url)
                .header("Accept", "application/json")
                .header("Content-Type", "application/json")
                .header("Authorization", UtilApps.getToken(context))
                .requestProgress { _, _ ->
                    if(progress) context.runOnUiThread(Runnable {
                        dia?.show()
                    })
                }
                .response { request, response, result ->
                    if (dia?.isShowing!!) {
                        dia?.dismiss()
                    }
                    // Fuel's Result destructures into the body bytes and a FuelError, and exactly
                    // one of the two is non-null.
                    val (bytes, error) = result
                    if (bytes != null) {
                        // String(bytes) decodes as UTF-8, and runOnUiThread lets the listener
                        // touch views whatever thread Fuel delivers the response on.
                        context.runOnUiThread(Runnable {
                            mTheListener.callback(String(bytes))
                        })
                        println("[response bytes] ${String(bytes)}")
                    }else{
                        // In get, fail receives the FuelError's toString description, not the
                        // server's error body that the other request methods pass along.
                        context.runOnUiThread(Runnable {
                            mTheListener.fail(error.toString())
                        })
                        println(error)
                        println(response.statusCode.toString())
                        // Status codes are compared as text. 401, 403 or 405 count as a lost
                        // session, so the stored values are blanked before the login screen opens.
                        if(response.statusCode.toString() == "401" || response.statusCode.toString() == "403" || response.statusCode.toString() == "405"){
                            UtilApps.setUserType(context, "")
                            UtilApps.setUserName(context, "")
                            UtilApps.setUserID(context, "")
                            UtilApps.setToken(context, "")
                            UtilApps.setFilterCustomer(context,"")
                            UtilApps.setFilterWorker(context, "")
                            val intent = Intent(context, ActivityLogin::class.java)
                            // NEW_TASK together with CLEAR_TASK removes every activity in the
                            // current task, so the user cannot navigate back into screens from the
                            // cleared session; finish also closes the calling Activity.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                            context.startActivity(intent)
                            context.finish()
                        }
                    }
                }
    }
    fun post(progress:Boolean, url:String, json:JSONObject, mTheListener:CallBackListener){
        Log.i("URL",url)
        // This local dialog shadows the field, so post never shows or dismisses the one built by
        // init.
        val dia = ProgressDialog(context)
        dia.setMessage("Loading")
        dia.setCancelable(false)
        //post
        Fuel.post(url)
                .header("Accept", "application/json")
                .header("Content-Type", "application/json")
                .header("Authorization", UtilApps.getToken(context))
                .jsonBody(json.toString())
                .also { println(it) }
                .requestProgress { _, _ ->
                    if(progress) context.runOnUiThread(Runnable {
                        // Any exception from show, such as a window-token error when the Activity
                        // is gone, is swallowed so the request still completes.
                        try {
                            dia.show()
                        }catch (e:Exception){}
                    })
                }
                .response { request, response, result ->
                    val (bytes, error) = result
                    // On success the listener runs first, and the dialog is dismissed afterwards
                    // in the same UI-thread Runnable.
                    if (bytes != null) {
                        context.runOnUiThread(Runnable {
                            mTheListener.callback(String(bytes))
                            if (dia.isShowing) {
                                dia.dismiss()
                            }
                        })
                        println("[response bytes] ${String(bytes)}")
                    }else{
                        println(error?.errorData.toString())
                        context.runOnUiThread(Runnable {
                            // fail gets the server's error body decoded as UTF-8. If the listener
                            // throws, fail is called a second time with errorData.toString(),
                            // which is the array's type-and-hash text rather than its content, and
                            // the dialog is dismissed inside its own try.
                            try {
                                mTheListener.fail(error?.errorData?.let { String(it) })
                            }catch (e:Exception){
                                try {
                                mTheListener.fail(error?.errorData.toString())
                                }catch (e1:Exception){ }
                                try {
                                    dia.dismiss()
                                }catch (e2:Exception){}
                            }

                            // Reached even after the catch path; the isShowing guard skips a
                            // second dismiss when the catch block already closed the dialog.
                            if (dia.isShowing) {
                                dia.dismiss()
                            }
                        })
                        if(response.statusCode.toString() == "401" || response.statusCode.toString() == "403" || response.statusCode.toString() == "405"){
                            UtilApps.setUserType(context, "")
                            UtilApps.setUserName(context, "")
                            UtilApps.setUserID(context, "")
                            UtilApps.setToken(context, "")
                            UtilApps.setFilterCustomer(context,"")
                            UtilApps.setFilterWorker(context, "")
                            val intent = Intent(context, ActivityLogin::class.java)
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                            context.startActivity(intent)
                            context.finish()
                        }
                    }
                }
    }

    /**
     * Sends a GET that carries the JSON as a request body. Only the Authorization header is set
     * explicitly. Error handling matches post, minus the try blocks: fail receives the error body
     * text, and 401, 403 or 405 force a return to ActivityLogin.
     */
    fun getParam(progress:Boolean,url:String,json:JSONObject,mTheListener:CallBackListener){
        Log.i("URL",url)
        val dia = ProgressDialog(context)
        dia.setMessage("Loading")
        dia.setCancelable(false)
        //get with param
        Fuel.get(url)
                .header("Authorization", UtilApps.getToken(context))
                .jsonBody(json.toString()).also { println(it) }
                .requestProgress { _, _ ->
                    if(progress) context.runOnUiThread(Runnable {
                        dia.show()
                    })
                }
                .response { request, response, result ->
                    val (bytes, error) = result
                    if (bytes != null) {
                        context.runOnUiThread(Runnable {
                            mTheListener.callback(String(bytes))
                            if (dia.isShowing) {
                                dia.dismiss()
                            }
                        })
                        println("[response bytes] ${String(bytes)}")
                    }else{
                        context.runOnUiThread(Runnable {
                            mTheListener.fail(error?.errorData?.let { String(it) })
                            if (dia.isShowing) {
                                dia.dismiss()
                            }
                        })
                        // Logs the same decoded error body that was just queued for the listener.
                        println(error?.errorData?.let { String(it) })
                        if(response.statusCode.toString() == "401" || response.statusCode.toString() == "403" || response.statusCode.toString() == "405"){
                            UtilApps.setUserType(context, "")
                            UtilApps.setUserName(context, "")
                            UtilApps.setUserID(context, "")
                            UtilApps.setToken(context, "")
                            UtilApps.setFilterCustomer(context,"")
                            UtilApps.setFilterWorker(context, "")
                            val intent = Intent(context, ActivityLogin::class.java)
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                            context.startActivity(intent)
                            context.finish()
                        }
                    }
                }
    }
    /**
     * Posts JSON without any Authorization header, so the request does not depend on a stored
     * token. The success and failure paths otherwise mirror getParam, with the UTF-8 error body
     * going to fail.
     */
    fun postLogin(progress:Boolean,url:String,json:JSONObject,mTheListener:CallBackListener){
        val dia = ProgressDialog(context)
        dia.setMessage("Loading")
        dia.setCancelable(false)
        //post
        Fuel.post(url)
                .jsonBody(json.toString())
                .also { println(it) }
                .requestProgress { _, _ ->
                    if(progress) context.runOnUiThread(Runnable {
                        dia.show()
                    })
                }
                .response { request, response, result ->
                    val (bytes, error) = result
                    if (bytes != null) {
                        context.runOnUiThread(Runnable {
                            mTheListener.callback(String(bytes))
                            if (dia.isShowing) {
                                dia.dismiss()
                            }
                        })
                        println("[response bytes] ${String(bytes)}")
                    }else{
                        context.runOnUiThread(Runnable {
                            // error cannot be null here, because Fuel's Result holds an error
                            // whenever bytes is null.
                            mTheListener.fail(String(error!!.errorData))
                            if (dia.isShowing) {
                                dia.dismiss()
                            }
                            println(String(error!!.errorData))
                        })
                        if(response.statusCode.toString() == "401" || response.statusCode.toString() == "403" || response.statusCode.toString() == "405"){
                            UtilApps.setUserType(context, "")
                            UtilApps.setUserName(context, "")
                            UtilApps.setUserID(context, "")
                            UtilApps.setToken(context, "")
                            UtilApps.setFilterCustomer(context,"")
                            UtilApps.setFilterWorker(context, "")
                            val intent = Intent(context, ActivityLogin::class.java)
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                            context.startActivity(intent)
                            context.finish()
                        }
                    }
                }

    }
    /**
     * Fuel.post with a parameter list sends the pairs as a form-encoded body. HashMap.toList
     * yields them in the map's iteration order, which HashMap does not fix. No Authorization
     * header is added.
     */
    fun postForm(progress:Boolean,url:String,list:HashMap<String,Any>,mTheListener:CallBackListener){
        val dia = ProgressDialog(context)
        dia.setMessage("Loading")
        dia.setCancelable(false)
        //post
        Fuel.post(url, list.toList())
                .also { println(it) }
                .requestProgress { _, _ ->
                    if(progress) context.runOnUiThread(Runnable {
                        dia.show()
                    })
                }
                .response {request, response, result ->
                    if (dia.isShowing) {
                        dia.dismiss()
                    }
                    val (bytes, error) = result
                    if (bytes != null) {
                        context.runOnUiThread(Runnable {
                            mTheListener.callback(String(bytes))
                        })
                        println("[response bytes] ${String(bytes)}")
                    }else{
                        context.runOnUiThread(Runnable {
                            // The null check only enables the smart cast; with bytes null, the
                            // Result carries the error.
                            if (error != null) {
                                mTheListener.fail(String(error.errorData))
                            }
                        })

                        println(error.toString())
                        if(response.statusCode.toString() == "401" || response.statusCode.toString() == "403" || response.statusCode.toString() == "405"){
                            UtilApps.setUserType(context, "")
                            UtilApps.setUserName(context, "")
                            UtilApps.setUserID(context, "")
                            UtilApps.setToken(context, "")
                            UtilApps.setFilterCustomer(context,"")
                            UtilApps.setFilterWorker(context, "")
                            val intent = Intent(context, ActivityLogin::class.java)
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                            context.startActivity(intent)
                            context.finish()
                        }
                    }
                }
    }
    /**
     * callback receives the raw response body as text. fail receives error text, which may be null
     * in post and getParam when no error body can be decoded.
     */
    interface CallBackListener {
        fun callback(result:String)
        fun fail(result:String?)
    }

    /**
     * Returns the input bitmap untouched unless both sides are at least scaleSize. Otherwise it
     * scales the longer side down to scaleSize and keeps the aspect ratio. With the default 1000,
     * a 4000x3000 landscape image gives scale 0.75 and a 1000x750 result, while 1200x900 is
     * returned unchanged because its height is below 1000.
     */
    fun resizeImageForImageView(b: Bitmap): Bitmap {
        val bWidth = b.width
        val bHeight = b.height
        var desiredWidth = -1
        var desiredHeight = -1
        var rResizedBitmap:Bitmap = b
        if (bHeight < scaleSize) {
            return rResizedBitmap
        } else if (bWidth < scaleSize) {
            return rResizedBitmap
        } else {
            // Example: 3000x4000 gives scale 0.75, so desiredWidth is 750 and desiredHeight is
            // 1000. toInt truncates any fractional pixel.
            if (bHeight > bWidth) { // Portrait
                desiredHeight = scaleSize
                val scale = bWidth.toFloat() / bHeight
                desiredWidth = (scale * desiredHeight).toInt()
            } else if (bWidth > bHeight) { // Landscape
                desiredWidth = scaleSize
                val scale = bHeight.toFloat() / bWidth
                desiredHeight = (scale * desiredWidth).toInt()
            } else { // Square
                // A square at least scaleSize on each side becomes exactly scaleSize by scaleSize.
                desiredHeight = scaleSize
                desiredWidth = scaleSize
            }
        }
        // filter false uses nearest-neighbour sampling, which is faster but coarser than bilinear
        // filtering when shrinking.
        rResizedBitmap = Bitmap.createScaledBitmap(b, desiredWidth, desiredHeight, false)
        return rResizedBitmap
    }
    /**
     * Decodes the file, applies any EXIF rotation, then applies the same size rule as
     * resizeImageForImageView to the rotated bitmap.
     */
    fun resizeImageForImageView2(path: String?): Bitmap {
        var rBitmap = BitmapFactory.decodeFile(path)
        try {
            // A null path skips EXIF reading; orientation is then null and matches no branch, so
            // no rotation is applied.
            val ei = path?.let { ExifInterface(it) }
            val orientation = ei?.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_UNDEFINED
            )
            // Only the three pure rotation tags are handled; normal, undefined and mirrored
            // orientations leave the bitmap as decoded.
            when (orientation) {
                ExifInterface.ORIENTATION_ROTATE_90 -> rBitmap = rotateImage(rBitmap, 90f)
                ExifInterface.ORIENTATION_ROTATE_180 -> rBitmap = rotateImage(rBitmap, 180f)
                ExifInterface.ORIENTATION_ROTATE_270 -> rBitmap = rotateImage(rBitmap, 270f)
            }
        } catch (ignored: IOException) {
            ignored.printStackTrace()
        }
        // The dimensions are read after rotation, so a 4000x3000 file tagged ROTATE_90 is measured
        // as 3000x4000 and scaled as portrait to 750x1000.
        val bWidth = rBitmap.width
        val bHeight = rBitmap.height
        var desiredWidth = -1
        var desiredHeight = -1
        if (bHeight < scaleSize) {
            return rBitmap
        } else if (bWidth < scaleSize) {
            return rBitmap
        } else {
            if (bHeight > bWidth) { // Portrait
                desiredHeight = scaleSize
                val scale = bWidth.toFloat() / bHeight
                desiredWidth = (scale * desiredHeight).toInt()
            } else if (bWidth > bHeight) { // Landscape
                desiredWidth = scaleSize
                val scale = bHeight.toFloat() / bWidth
                desiredHeight = (scale * desiredWidth).toInt()
            } else { // Square
                desiredHeight = scaleSize
                desiredWidth = scaleSize
            }
        }
        rBitmap= Bitmap.createScaledBitmap(rBitmap, desiredWidth, desiredHeight, false)
        return rBitmap
    }

    /**
     * Builds a new bitmap through a rotation matrix with filtering on. For 90 or 270 degrees the
     * result's width and height are swapped relative to the source.
     */
    fun rotateImage(source: Bitmap, angle: Float): Bitmap {
        val matrix = Matrix()
        matrix.postRotate(angle)
        return Bitmap.createBitmap(
                source, 0, 0, source.width, source.height,
                matrix, true
        )
    }
}
