// Stand-in for the minified type SourceHolder keeps (not served; nothing calls a member of it).
package n.b

interface h2
