/*
 * Reads a stream into a dom4j Document. Each call creates a new SAXReader from the static flags'
 * current values, so changing a flag affects every later read from any thread.
 */
package cz.drabevex.mvc.xml;

import java.io.InputStream;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.io.SAXReader;
import org.xml.sax.SAXException;

/**
 * Cteni XML dokumentu; staticke prepinace plati pro vsechna cteni v JVM.
 */
public final class XMLHelper {

	public static boolean validation = false;
	public static boolean schemaValidation = false;
	public static boolean externalDTDDeclarations = false;
	public static boolean internalDTDDeclarations = false;
	public static boolean mergeAdjacentText = true;

	private XMLHelper() {
	}

	public static Document createDocumentFromStream(final InputStream in) throws DocumentException {
		// The constructor flag turns on DTD validation.
		final SAXReader reader = new SAXReader(validation);
		reader.setMergeAdjacentText(mergeAdjacentText);
		reader.setIncludeExternalDTDDeclarations(externalDTDDeclarations);
		reader.setIncludeInternalDTDDeclarations(internalDTDDeclarations);
		try {
			// These are Xerces feature names; a parser that does not recognise them throws
			// SAXException, which is rethrown as DocumentException. externalDTDDeclarations also
			// decides whether an external DTD is loaded when the parser is not validating.
			reader.setFeature("http://apache.org/xml/features/validation/schema", schemaValidation);
			reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", externalDTDDeclarations);
		} catch (final SAXException e) {
			throw new DocumentException(e.getMessage(), e);
		}
		return reader.read(in);
	}

}
