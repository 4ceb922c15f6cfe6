// Stand-in for the OM SDK service script (omsdk-v1.js), which ships with the OM SDK and is not
// served here. The native stand-in in stubs/java passes it on unread.
