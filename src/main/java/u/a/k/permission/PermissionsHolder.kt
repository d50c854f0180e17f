/*
 * Declares an empty class that holds no fields and offers nothing.
 */
package u.a.k.permission

class PermissionsHolder
