// Stand-in for the Athena permissions StrictChecker; its callers only construct it.
package tv.athena.util.permissions.checker

class StrictChecker
