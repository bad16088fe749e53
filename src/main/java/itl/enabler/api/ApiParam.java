/*
 * Holds a named value and its optional nested attributes.
 */
package itl.enabler.api;

/**
 * A parameter for the API.
 */

class ApiParam {
	String name;
	Object param;
	/**
	 * Stays null when the two-argument constructor is used.
	 */
	ApiParam [] attributes;
	
	ApiParam(String name, Object param) {
		this.name = name;
		this.param = param;
	}
	
	ApiParam(String name, Object param, ApiParam [] attributes)
	{
		this.name = name;
		this.param = param;
		this.attributes = attributes;
	}
}
