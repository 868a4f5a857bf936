/*
 * Declares an empty public class that holds no fields or methods.
 */
package IO;

public class SFTP_Send 
{}
