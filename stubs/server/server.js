// Stand-in for the app's data, config and live timing servers, for runs and tests.
// Usage: node server.js DIR PORT   (the DIR layout is in README.md)
// Serves files under DIR over HTTP on 127.0.0.1:PORT, and replays the feed files
// under DIR/feeds/ on every <id>_port1 / <id>_port2 named in DIR/data/server/server.json.
'use strict';

const fs = require('fs');
const http = require('http');
const path = require('path');
const { WebSocketServer, WebSocket } = require('ws');
const { Server: IoServer } = require('socket.io');

const dir = path.resolve(process.argv[2] || '');
const port = Number(process.argv[3]);
if (!process.argv[2] || !(port > 0)) {
  console.error('usage: node server.js DIR PORT');
  process.exit(2);
}
const pauseMs = Number(process.env.FEED_PAUSE_MS || 50);

function log(msg) {
  console.error('[stub] ' + msg);
}

// The file under DIR for a path, or null when the path leaves DIR.
function fileUnder(parts) {
  const file = path.join(dir, ...parts);
  return file.startsWith(dir + path.sep) ? file : null;
}

function pathOf(url) {
  // Proxy requests carry an absolute URL; plain requests carry a path.
  return decodeURIComponent(new URL(url, 'http://localhost').pathname);
}

// Non-blank lines of a feed file, or null when there is no such file.
function readLines(file) {
  try {
    return fs.readFileSync(file, 'utf8').split(/\r?\n/).filter((l) => l.trim() !== '');
  } catch (e) {
    return null;
  }
}

// Calls send(line) for each line with a pause between them, while alive() holds.
function replay(lines, alive, send) {
  let i = 0;
  const next = () => {
    if (i >= lines.length || !alive()) return;
    send(lines[i++]);
    if (i < lines.length) setTimeout(next, pauseMs);
  };
  next();
}

function listen(server, p) {
  return new Promise((resolve, reject) => {
    server.once('error', reject);
    server.listen(p, '127.0.0.1', resolve);
  });
}

// HTTP: GET answers DIR + the URL's path, whatever the host; query ignored.
const httpServer = http.createServer((req, res) => {
  let file = null;
  try {
    file = fileUnder([pathOf(req.url)]);
  } catch (e) {
    // bad URL or escape: 404
  }
  let body = null;
  if (req.method === 'GET' && file) {
    try {
      body = fs.readFileSync(file);
    } catch (e) {
      // missing or a directory: 404
    }
  }
  log('http ' + req.method + ' ' + req.url + ' ' + (body ? 200 : 404));
  if (!body) {
    res.writeHead(404, { 'Content-Type': 'text/plain' });
    res.end('not found\n');
    return;
  }
  res.writeHead(200, { 'Content-Type': 'application/octet-stream', 'Content-Length': body.length });
  res.end(body);
});

// A feed port: WebSocket on any path but /socket.io/, socket.io on /socket.io/.
function feedServer(p) {
  const server = http.createServer((req, res) => {
    // socket.io answers its own requests; anything else ends here.
    if (!req.url.startsWith('/socket.io/')) {
      res.writeHead(404);
      res.end();
    }
  });

  const wss = new WebSocketServer({ noServer: true });
  server.on('upgrade', (req, socket, head) => {
    if (req.url.startsWith('/socket.io/')) return; // socket.io's
    let name = '';
    try {
      name = pathOf(req.url).slice(1);
    } catch (e) {
      // bad URL: no file
    }
    const file = name && !name.includes('/') ? fileUnder(['feeds', String(p), 'ws', name + '.txt']) : null;
    const lines = file && readLines(file);
    log('ws ' + p + ' ' + req.url + ' ' + (lines ? lines.length + ' lines' : 'no feed file, 404'));
    if (!lines) {
      socket.end('HTTP/1.1 404 Not Found\r\nConnection: close\r\nContent-Length: 0\r\n\r\n');
      return;
    }
    wss.handleUpgrade(req, socket, head, (ws) => {
      replay(lines, () => ws.readyState === WebSocket.OPEN, (line) => ws.send(line));
    });
  });

  const io = new IoServer(server, { serveClient: false, destroyUpgrade: false });
  io.on('connection', (socket) => {
    let run = 0;
    socket.on('init', (payload) => {
      const carno = payload && payload.carno !== undefined && payload.carno !== null ? String(payload.carno) : '';
      const name = carno || 'init';
      const file = name.includes('/') ? null : fileUnder(['feeds', String(p), 'io', name + '.txt']);
      const lines = (file && readLines(file)) || [];
      log('io ' + p + ' init ' + JSON.stringify(payload) + ' -> ' + name + '.txt, ' + lines.length + ' lines');
      const mine = ++run; // a new init stops the replay of the one before
      replay(lines, () => socket.connected && run === mine, (line) => {
        let msg;
        try {
          msg = JSON.parse(line);
        } catch (e) {
          log('io ' + p + ' skipped, not JSON: ' + line);
          return;
        }
        if ('data' in msg) socket.emit(msg.event, msg.data);
        else socket.emit(msg.event);
      });
    });
  });
  return server;
}

function feedPorts() {
  const file = path.join(dir, 'data', 'server', 'server.json');
  let conf;
  try {
    conf = JSON.parse(fs.readFileSync(file, 'utf8'));
  } catch (e) {
    log('no feed ports: cannot read ' + file + ' (' + e.message + ')');
    return [];
  }
  const ports = new Set();
  for (const key of Object.keys(conf)) {
    if (!/_port[12]$/.test(key)) continue;
    const p = Number(conf[key]);
    if (p > 0) ports.add(p);
    else log('skipped ' + key + ': not a port: ' + JSON.stringify(conf[key]));
  }
  return [...ports];
}

const ports = feedPorts();
Promise.all([listen(httpServer, port), ...ports.map((p) => listen(feedServer(p), p))]).then(
  () => {
    log('serving ' + dir + '; feed ports: ' + (ports.join(' ') || 'none'));
    console.log('listening ' + port);
  },
  (e) => {
    log('cannot listen: ' + e.message);
    process.exit(1);
  }
);
