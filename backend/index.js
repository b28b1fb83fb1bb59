// Starts the app's Parse Server on this machine (start.sh sets the environment).
const { ParseServer } = require('parse-server');
const FSFilesAdapter = require('@parse/fs-files-adapter');

const port = Number(process.env.PARSE_PORT || 1337);

ParseServer.startApp({
  databaseURI: process.env.DATABASE_URI,
  appId: process.env.PARSE_APP_ID || 'onlineladakh',
  masterKey: process.env.PARSE_MASTER_KEY || 'masterKey',
  serverURL: `http://127.0.0.1:${port}/parse`,
  port,
  host: '127.0.0.1',
  mountPath: '/parse',
  filesAdapter: new FSFilesAdapter(),
  allowClientClassCreation: true,
  allowCustomObjectId: true,
  enforcePrivateUsers: false,
  fileUpload: { enableForPublic: true },
});
