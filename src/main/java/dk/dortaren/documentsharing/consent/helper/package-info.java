/**
 * Places every JAXB type in this package in one namespace with qualified elements.
 */
@XmlSchema(namespace = "urn:dk:nsi:consentservices:types", elementFormDefault = XmlNsForm.QUALIFIED)
package dk.dortaren.documentsharing.consent.helper;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
