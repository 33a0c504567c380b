/*
 * Renders an object through its own template, passing itself as the last scope.
 */
package insight.mustache

trait Renderable {

	def template: Template
	
    def render: String = template render this
    
    def render(outerScopes: AnyRef*): String =      
    	template render (outerScopes :+ this : _*)

}
