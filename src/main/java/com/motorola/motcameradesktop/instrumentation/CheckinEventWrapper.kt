/*
 * Wraps a checkin event class that is reached only through reflection, so the app still loads and
 * runs when those classes are absent. The companion's init resolves the event constructor and the
 * setValue and publish methods once, and sets IS_INITIALIZED only when all three lookups succeed.
 * Each instance builds its own reflected event in the constructor. setValue and publish then
 * forward to that event through delegateReflectionCall, which logs reflection errors instead of
 * throwing them. When initialization or construction fails, every later call on the instance does
 * nothing.
 */
package com.motorola.motcameradesktop.instrumentation

import android.content.ContentResolver
import android.text.TextUtils
import android.util.Log
import com.motorola.motcameradesktop.Util
import java.lang.reflect.Constructor
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method

class CheckinEventWrapper {

    companion object {
        private var sConstructorCheckinEvent: Constructor<*>? = null
        private var sMethodSetNameValueString: Method? = null
        private var sMethodPublish: Method? = null
        /**
         * True only after all three reflective lookups below have succeeded, which is why later
         * code can use !! on them without its own null check.
         */
        private var IS_INITIALIZED = false

        init {
            IS_INITIALIZED = try {
                val classEventApi = Class.forName("com.motorola.data.event.api.Event")
                val classCheckinEvent = Class.forName("com.motorola.android.provider.CheckinEvent")
                sConstructorCheckinEvent = classCheckinEvent.getDeclaredConstructor(
                    String::class.java,
                    String::class.java,
                    String::class.java
                )
                // setValue is looked up on the Event API class but invoked on the CheckinEvent
                // instance, so the call works only if that instance is an Event. Otherwise invoke
                // throws IllegalArgumentException, which delegateReflectionCall logs.
                sMethodSetNameValueString = classEventApi.getDeclaredMethod(
                    "setValue",
                    String::class.java,
                    String::class.java
                )
                sMethodPublish = classCheckinEvent.getDeclaredMethod(
                    "publish",
                    Any::class.java
                )
                true
            } catch (e: ClassNotFoundException) {
                Log.e(
                    "CheckinEventWrapper",
                    "Unable to get checkin class.",
                    e
                )
                false
            } catch (e: LinkageError) {
                // LinkageError also covers failures while loading or initializing a class that was
                // found, such as NoClassDefFoundError.
                Log.e(
                    "CheckinEventWrapper",
                    "Unable to get checkin class.",
                    e
                )
                false
            } catch (e: NoSuchMethodException) {
                Log.e(
                    "CheckinEventWrapper",
                    "Unable to get checkin class.",
                    e
                )
                false
            }
        }
    }

    /**
     * Stays null when initialization failed, any constructor argument was null or empty, or
     * instantiation threw. In that case setValue and publish skip all work.
     */
    private val mReflectedCheckinEvent: Any?

    constructor(appName: String?, version: String?, tag: String?) {
        if (Util.DEBUG) {
            Log.d("CheckinEventWrapper", "CheckinEventWrapper")
        }
        var reflectedCheckinEvent: Any? = null
        if (IS_INITIALIZED && !TextUtils.isEmpty(appName) && !TextUtils.isEmpty(version) && !TextUtils.isEmpty(
                tag
            )
        ) {
            try {
                // The second constructor argument comes first in the reflected CheckinEvent constructor
                reflectedCheckinEvent =
                    sConstructorCheckinEvent!!.newInstance(version, appName, tag)
            } catch (e: InvocationTargetException) {
                // InvocationTargetException wraps an exception thrown inside the CheckinEvent
                // constructor itself.
                Log.e(
                    "CheckinEventWrapper",
                    "Unable to instantiate CheckinEvent.",
                    e
                )
            } catch (e: InstantiationException) {
                Log.e(
                    "CheckinEventWrapper",
                    "Unable to instantiate CheckinEvent.",
                    e
                )
            } catch (e: IllegalAccessException) {
                Log.e(
                    "CheckinEventWrapper",
                    "Unable to instantiate CheckinEvent.",
                    e
                )
            } catch (e: IllegalArgumentException) {
                Log.e(
                    "CheckinEventWrapper",
                    "Unable to instantiate CheckinEvent.",
                    e
                )
            }
        }
        mReflectedCheckinEvent = reflectedCheckinEvent
    }

    /**
     * Runs one reflective call and logs either ReflectiveOperationException, which includes
     * IllegalAccessException and InvocationTargetException, or IllegalArgumentException for a
     * wrong receiver or argument type. Any other exception still reaches the caller.
     */
    private fun delegateReflectionCall(delegable: ReflectionDelegable) {
        try {
            delegable.run()
        } catch (roe: ReflectiveOperationException) {
            Log.e(
                "CheckinEventWrapper",
                "Unable to run operation",
                roe
            )
        } catch (iae: IllegalArgumentException) {
            Log.e(
                "CheckinEventWrapper",
                "Unable to run operation",
                iae
            )
        }
    }

    fun publish(cr: ContentResolver?) {
        if (Util.DEBUG) {
            Log.d("CheckinEventWrapper", "publish")
        }
        // The reflected publish method was resolved with an Object parameter, so a null resolver
        // is stopped here instead of being passed into it.
        if (IS_INITIALIZED && mReflectedCheckinEvent != null && cr != null) {
            delegateReflectionCall(object : ReflectionDelegable {
                @Throws(ReflectiveOperationException::class)
                override fun run() {
                    sMethodPublish!!.invoke(mReflectedCheckinEvent, cr)
                }
            })
        }
    }

    fun setValue(name: String, value: String?) {
        if (Util.DEBUG) {
            Log.d("CheckinEventWrapper", "setValue name: $name, value:$value")
        }
        if (IS_INITIALIZED && mReflectedCheckinEvent != null) {
            // A null value is sent as the four-letter string "null", so the reflected setValue
            // never receives null.
            var innerValue = "null"
            if (value != null) {
                innerValue = value
            }
            delegateReflectionCall(object : ReflectionDelegable {
                @Throws(ReflectiveOperationException::class)
                override fun run() {
                    sMethodSetNameValueString!!.invoke(mReflectedCheckinEvent, name, innerValue)
                }
            })
        }
    }

}
