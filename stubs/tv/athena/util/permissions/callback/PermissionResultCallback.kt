// Stand-in for the Athena permissions callback told the outcome of a permission request.
package tv.athena.util.permissions.callback

interface PermissionResultCallback {
    fun onResult(permissions: Array<out String>, grantResults: IntArray)
}
