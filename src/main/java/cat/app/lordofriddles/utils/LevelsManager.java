/*
 * Declares an empty class that holds no fields or methods.
 */
package cat.app.lordofriddles.utils;

public class LevelsManager
{
}
