// Stand-in for the Athena permissions callback told when an activity started for a result returns.
package tv.athena.util.permissions.activity

interface ActivityResultCallback {
    fun onResult()
}
