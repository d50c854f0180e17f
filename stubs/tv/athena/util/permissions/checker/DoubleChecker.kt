// Stand-in for the Athena permissions DoubleChecker; its callers only construct it.
package tv.athena.util.permissions.checker

class DoubleChecker
