/*
 * Empty class whose name, inside this package, hides java.sql.DriverManager from unqualified use.
 */
package datamanagement;

class DriverManager {

}
