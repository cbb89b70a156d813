package edu.du.penrose.systems.kepi.test;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;

import junit.framework.TestCase;

public class DerbyCreateDbTest extends TestCase {

	//-----------------------------------------------
	public void testRun(){
		String driver = "org.apache.derby.jdbc.ClientDriver"; 		
		String dbName = "factsInfo"; 		// the name of the database
		String connectionURL = "jdbc:derby://localhost:1527/" + dbName + ";create=true";		
		String createString = "CREATE TABLE factsInfo "
			+ " (ingestID INT NOT NULL GENERATED ALWAYS AS IDENTITY, "
			+ " ingestDescription VARCHAR(500), "
			+ " ingestDate DATE ) ";

        try {
			// Loads the Derby client driver class; a ClassNotFoundException means it is not on the
			// classpath.
			Class.forName(driver);
			// The connection, and with it the statement, is closed on every path.
			try (Connection conn = DriverManager.getConnection(connectionURL)) {
            Statement s = conn.createStatement();              
            System.out.println(" . . . . creating table factsInfo");
    		s.execute(createString);
			}
			assertEquals(true, true);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
			assertEquals(false, true);
		} catch (SQLException e) {
			e.printStackTrace();
			assertEquals(false, true);
		}
	}
}
