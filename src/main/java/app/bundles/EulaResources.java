/*
 * Supplies the licence agreement text as a class-based resource bundle holding one key/value pair.
 * ResourceBundle.getBundle, given this class's fully qualified name, can load it and instantiate
 * it through its implicit public no-argument constructor. Callers then read the text with
 * getString or getObject under EULA_LICENCE_KEY. ListResourceBundle builds its lookup table from
 * the pairs that getContents returns, so the contents array is the bundle's only source of
 * entries. Initializing the class also creates the Utils instance held in INSTANCE.
 */
package app.bundles;

import java.util.ListResourceBundle;

/**
 * Key lookup, key enumeration and fallback to a parent bundle come from ListResourceBundle and
 * ResourceBundle; this final class supplies only getContents.
 */
public final class EulaResources extends ListResourceBundle {

  /**
   * Each inner array is one {key, value} pair with a String key first, as ListResourceBundle
   * expects. The key comes from EULA_LICENCE_KEY even though that field is declared further down.
   * Because it is a compile-time String constant its value is substituted here, so declaration
   * order does not matter. The value is a single String concatenated from literals, each line
   * ending in a newline escape, so the text keeps its hard line breaks wherever it is shown. The
   * final empty literal adds nothing. Another entry would be another two-element array in this
   * list.
   */
  private final Object[][] contents = new Object[][]{{EULA_LICENCE_KEY, "END-USER LICENSE AGREEMENT FOR Valsara\n" +
      "\n" +
      "IMPORTANT PLEASE READ THE TERMS AND CONDITIONS OF THIS LICENSE AGREEMENT\n" +
      "CAREFULLY BEFORE USING THIS PROGRAM: This End-User License Agreement (\"EULA\")\n" +
      "is a legal agreement between you (either an individual or a single entity)\n" +
      "and the Valsara's author for the software product(s) identified above which\n" +
      "may include associated software components, media, printed materials, and\n" +
      "\"online\" or electronic documentation (\"SOFTWARE PRODUCT\"). By installing,\n" +
      "copying, or otherwise using the SOFTWARE PRODUCT, you agree to be bound by the\n" +
      "terms of this EULA. This license agreement represents the entire agreement\n" +
      "concerning the program between you and the Valsara's author, (referred to as\n" +
      "\"licenser\"), and it supersedes any prior proposal, representation, or\n" +
      "understanding between the parties. If you do not agree to the terms of this\n" +
      "EULA, do not install or use the SOFTWARE PRODUCT.\n" +
      "\n" +
      "The SOFTWARE PRODUCT is protected by copyright laws and international copyright\n" +
      "treaties, as well as other intellectual property laws and treaties. The\n" +
      "SOFTWARE PRODUCT is licensed, not sold.\n" +
      "\n" +
      "1. GRANT OF LICENSE.\n" +
      "The SOFTWARE PRODUCT is licensed as follows:\n" +
      "(a) Installation and Use.\n" +
      "You are grants the right to install and use copies of the SOFTWARE PRODUCT on\n" +
      "your computer running a validly licensed copy of the operating system for which\n" +
      "the SOFTWARE PRODUCT was designed [e.g., Windows 2000, Windows 2003, Windows XP,\n" +
      "Windows Vista, Windows Seven].\n" +
      "(b) Backup Copies.\n" +
      "You may also make copies of the SOFTWARE PRODUCT as may be necessary for backup\n" +
      "and archival purposes.\n" +
      "\n" +
      "2. DESCRIPTION OF OTHER RIGHTS AND LIMITATIONS.\n" +
      "(a) Maintenance of Copyright Notices.\n" +
      "You must not remove or alter any copyright notices on any and all copies of the\n" +
      "SOFTWARE PRODUCT.\n" +
      "(b) Distribution.\n" +
      "You may not distribute registered copies of the SOFTWARE PRODUCT to third\n" +
      "parties. Free or Evaluation versions available for download from Valsara's\n" +
      "websites may be freely distributed.\n" +
      "(c) Prohibition on Reverse Engineering, Decompilation, and Disassembly.\n" +
      "You may not reverse engineer, decompile, or disassemble the SOFTWARE PRODUCT,\n" +
      "except and only to the extent that such activity is expressly permitted by\n" +
      "applicable law notwithstanding this limitation.\n" +
      "(d) Rental.\n" +
      "You may not rent, lease, or lend the SOFTWARE PRODUCT.\n" +
      "(e) Support Services.\n" +
      "The Valsara's author may provide you with support services related to the\n" +
      "SOFTWARE PRODUCT (\"Support Services\"). Any supplemental software code provided\n" +
      "to you as part of the Support Services shall be considered part of the SOFTWARE\n" +
      "PRODUCT and subject to the terms and conditions of this EULA.\n" +
      "(f) Compliance with Applicable Laws.\n" +
      "You must comply with all applicable laws regarding use of the SOFTWARE PRODUCT.\n" +
      "\n" +
      "3. TERMINATION\n" +
      "Without prejudice to any other rights, the Valsara's author may terminate this\n" +
      "EULA if you fail to comply with the terms and conditions of this EULA. In such\n" +
      "event, you must destroy all copies of the SOFTWARE PRODUCT in your possession.\n" +
      "\n" +
      "4. COPYRIGHT\n" +
      "All title, including but not limited to copyrights, in and to the SOFTWARE\n" +
      "PRODUCT and any copies thereof are owned by the Valsara's author or its\n" +
      "suppliers. All title and intellectual property rights in and to the content\n" +
      "which may be accessed through use of the SOFTWARE PRODUCT is the property of\n" +
      "the respective content owner and may be protected by applicable copyright or\n" +
      "other intellectual property laws and treaties. This EULA grants you no rights\n" +
      "to use such content. All rights not expressly granted are reserved by the\n" +
      "Valsara's author.\n" +
      "\n" +
      "5. NO WARRANTIES\n" +
      "The Valsara's author expressly disclaims any warranty for the SOFTWARE\n" +
      "PRODUCT. The SOFTWARE PRODUCT is provided 'As Is' without any express or\n" +
      "implied warranty of any kind, including but not limited to any warranties of\n" +
      "merchantability, noninfringement, or fitness of a particular purpose. The\n" +
      "Valsara's author does not warrant or assume responsibility for the accuracy\n" +
      "or completeness of any information, text, graphics, links or other items\n" +
      "contained within the SOFTWARE PRODUCT. The Valsara's author makes no\n" +
      "warranties respecting any harm that may be caused by the transmission of a\n" +
      "computer virus, worm, time bomb, logic bomb, or other such computer program.\n" +
      "The Valsara's author further expressly disclaims any warranty or\n" +
      "representation to Authorized Users or to any third party.\n" +
      "\n" +
      "6. LIMITATION OF LIABILITY\n" +
      "In no event shall the Valsara's author be liable for any damages (including,\n" +
      "without limitation, lost profits, business interruption, or lost information)\n" +
      "rising out of 'Authorized Users' use of or inability to use the SOFTWARE\n" +
      "PRODUCT, even if the Valsara's author has been advised of the possibility of\n" +
      "such damages. In no event will the Valsara's author be liable for loss of\n" +
      "data or for indirect, special, incidental, consequential (including lost\n" +
      "profit), or other damages based in contract, tort or otherwise. The Valsara's\n" +
      "author shall have no liability with respect to the content of the SOFTWARE\n" +
      "PRODUCT or any part thereof, including but not limited to errors or omissions\n" +
      "contained therein, libel, infringements of rights of publicity, privacy,\n" +
      "trademark rights, business interruption, personal injury, loss of privacy,\n" +
      "moral rights or the disclosure of confidential information.\n" +
      ""}
  };

  /**
   * Returns the field itself, not a copy, so every call yields the same array object with its
   * single pair.
   */
  @Override
  protected Object[][] getContents() {
    return contents;
  }

  /**
   * Lookup key for the licence text. As a compile-time constant it is inlined into the contents
   * initializer and into any class that reads it, so changing its value requires recompiling those
   * classes too.
   */
  public static final String EULA_LICENCE_KEY = "EulaLicence";
  /**
   * Created once when this class is initialized; because Utils has a package-private constructor,
   * only code inside app.bundles can construct one.
   */
  public static final Utils INSTANCE = new Utils();

}
