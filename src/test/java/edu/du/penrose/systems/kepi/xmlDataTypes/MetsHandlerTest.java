/*
 * Parses a fixed METS document and checks what MetsHandler extracts from it. The structure map
 * should hold each file group's MIME type and location, and the MODS handler it exposes should
 * give the embedded title and creation date.
 */
package edu.du.penrose.systems.kepi.xmlDataTypes;

import static org.junit.Assert.assertEquals;

import edu.du.penrose.systems.kepi.util.XMLutilities;

import org.junit.Test;

public class MetsHandlerTest {

	/**
	 * The MODS record sits in dmdSec under mdWrap/xmlData, and fileSec holds two fileGrp elements,
	 * "master" and "access", with one file each.
	 */
	static final String METS = "<mets:mets xmlns:mets=\"http://www.loc.gov/METS/\" xmlns:mods=\"http://www.loc.gov/mods/v3\""
			+ " xmlns:xlink=\"http://www.w3.org/1999/xlink\">"
			+ "<mets:dmdSec ID=\"dmd1\"><mets:mdWrap MDTYPE=\"MODS\"><mets:xmlData><mods:mods>"
			+ "<mods:titleInfo><mods:title>Denver parade</mods:title></mods:titleInfo>"
			+ "<mods:originInfo><mods:dateCreated>1910</mods:dateCreated></mods:originInfo>"
			+ "</mods:mods></mets:xmlData></mets:mdWrap></mets:dmdSec>"
			+ "<mets:fileSec>"
			+ "<mets:fileGrp ID=\"master\"><mets:file MIMETYPE=\"image/tiff\"><mets:FLocat xlink:href=\"file:parade_master.tif\"/></mets:file></mets:fileGrp>"
			+ "<mets:fileGrp ID=\"access\"><mets:file MIMETYPE=\"image/jpeg\"><mets:FLocat xlink:href=\"file:parade_access.jpg\"/></mets:file></mets:fileGrp>"
			+ "</mets:fileSec></mets:mets>";

	@Test
	public void fileGroupsAndModsTitleAndDate() throws Exception {
		MetsHandler mets = new MetsHandler(XMLutilities.xmlToDOM(METS, false, false));

		// The map is keyed by fileGrp ID, so the two groups give size 2.
		assertEquals(2, mets.getStructureMap().size());
		assertEquals("image/tiff", mets.getStructureMap().get("master").getMimeType());
		// The location is the FLocat xlink:href, kept with its "file:" prefix.
		assertEquals("file:parade_access.jpg", mets.getStructureMap().get("access").getLocation());

		ModsHandler mods = mets.getModsHandler();
		assertEquals("Denver parade", mods.getTitleString());
		assertEquals("1910", mods.getDateCreatedString());
	}
}
